package com.bb.corelib.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RadioButton;

import com.bb.corelib.R;
import com.bb.corelib.handler.ISelectDataViewHandler;
import com.bb.corelib.util.ListViewUtil;

import java.util.List;

import org.json.JSONObject;

/**
 * Single-choice list adapter over JSON rows. Subclasses fill each row through displayData, and the
 * adapter keeps one radio button checked at a time.
 */
public abstract class SelectDataViewAdapter extends ArrayAdapter<JSONObject> {
    
    private ISelectDataViewHandler handler;
    private Context context;
    
    //Thời gian để tự động đóng sau khi chọn
    private int autoCloseDelay = 500;
    
    //Vị trí được chọn
    int selectedIndex = -1;
    
    /**
     * Position checked in this session. It is kept apart from selectedIndex, which is the position
     * passed in at construction; -1 means nothing picked yet.
     */
    int selectedPosition = -1;
    
    /**
     * Radio button of the row checked last, kept so that row can be unchecked when another row is
     * chosen.
     */
    RadioButton radioButton;

    /**
     * Row layout; a custom one must hold rdb_select as the default does.
     */
    protected int resourceLayoutId = R.layout.row_select_data;

    public SelectDataViewAdapter(Context context, int resourceLayoutId, List<JSONObject> items, int selectedIndex, int autoCloseDelay, ISelectDataViewHandler handler) {
        super(context, resourceLayoutId, items);
        this.resourceLayoutId = resourceLayoutId;
        this.context = context;
        this.handler = handler;
        this.autoCloseDelay = autoCloseDelay;
        this.selectedIndex = selectedIndex;
    }

    public SelectDataViewAdapter(Context context, List<JSONObject> items, int selectedIndex, int autoCloseDelay, ISelectDataViewHandler handler) {
        super(context, R.layout.row_select_data, items);
        this.context = context;
        this.handler = handler;
        this.autoCloseDelay = autoCloseDelay;
        this.selectedIndex = selectedIndex;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Rows are recycled, so a layout is inflated only when the list has no view to reuse.
        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(resourceLayoutId, parent, false);
        }
        
        //Lấy dữ liệu
        final JSONObject data = this.getItem(position);
        
        //Hiển thị
        displayData(convertView, data);
        
        
        // The listener is replaced on every bind, so a recycled button always reports the position
        // it currently shows.
        final RadioButton radiobutton = convertView.findViewById(R.id.rdb_select);
        
        //Xử lý sự kiện khi chọn row
        radiobutton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // An uncheck, as when a recycled row is bound below, picks nothing.
                if (!isChecked) {
                    return;
                }
                // Tapping the row that was already selected on entry does not schedule the
                // callback.
                boolean selectItemChanged = position != selectedIndex;
                //Lưu lại vị trí được chọn
                if(position != selectedPosition) {
                    //Bỏ chọn cái trc
                    if (radioButton != null) {
                        radioButton.setChecked(false);
                    }
                }
                selectedPosition = position;
                radioButton = (RadioButton) buttonView;

                // The callback runs on the main thread after autoCloseDelay ms; 500 gives the user
                // half a second to see the check. A delay of 0 or less means onSelectItem is never
                // called from here.
                if (isChecked == true && selectItemChanged == true && autoCloseDelay > 0) {
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            handler.onSelectItem(data, position);
                        }
                    }, autoCloseDelay);
                }
            }
        });
        
        //Hiển thị lại dữ liệu đã được chọn trc đó, until another row is picked
        if (selectedIndex == position && selectedPosition == -1)  {
            radiobutton.setChecked(true);
        }
        if (selectedPosition != position) {
            radiobutton.setChecked(false);
        } else {
            radiobutton.setChecked(true);
            if (radioButton != null && radiobutton != radioButton) {
                radioButton = radiobutton;
            }
        }
        
        return convertView;
    }
    
    //Phương thức này được override bởi class con để tùy biến dữ liệu hiển thị theo ý muốn
    protected abstract void displayData(View convertView, JSONObject data);

    public ISelectDataViewHandler getHandler() {
        return handler;
    }
    
    /**
     * Checks the row's radio button from code, records the position and returns that row's data.
     * Setting the check fires the row listener, which unchecks the previous row.
     */
    public JSONObject onSelectItem(int selectedPosition, ListView listView) {
        View element = ListViewUtil.getViewByPosition(selectedPosition, listView);
        RadioButton radiobutton = element.findViewById(R.id.rdb_select);
        radiobutton.setChecked(true);
        this.selectedPosition = selectedPosition;
        return getItem(selectedPosition);
    }
    
}
