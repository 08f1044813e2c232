package com.bb.corelib.dialog.v4;

import android.view.View;
import android.widget.ImageView;

/**
 * Dialog chọn từ 1 danh sách có chức năng đánh dấu chọn
 * 
 */
public abstract class BaseCheckedListDialog extends BaseListDialog {
    
    protected int selectedIndex = -1;
    
    /**
     * Stays -1 until the first selection, so no previous row is hidden on that first call.
     */
    protected int previousSelectedIndex = -1;
    
    protected abstract int getCheckImageViewResourceId();
    
    /**
     * Shows the check mark on the row at index and hides it on the previously checked row. Nothing
     * changes when the row has no view.
     */
    @Override    
    protected void selectItem(int index) {
        View element = getViewByPosition(index, listView);
        if (element == null) {
            return;
        }
        
        selectedIndex = index;
                 
        int imageViewResourceId = this.getCheckImageViewResourceId();
      
        //Hiển thị
        ImageView checkImageView = element.findViewById(imageViewResourceId);                    
        if (checkImageView != null) {
            checkImageView.setVisibility(View.VISIBLE);
        }
        
        //Ẩn cái trc đó đi, unless it is the row just checked
        if (previousSelectedIndex >= 0 && previousSelectedIndex != index) {
            View prevousElement = getViewByPosition(previousSelectedIndex, listView);
            if (prevousElement != null) {
                ImageView prevousCheckImageView = prevousElement.findViewById(imageViewResourceId);                                  
                if (prevousCheckImageView != null) {
                    prevousCheckImageView.setVisibility(View.INVISIBLE);
                }
            }
        }
        
        //Lưu lại vị trí của cái trc đó
        previousSelectedIndex = selectedIndex;
    }

}
