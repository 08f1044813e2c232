/*
 * Embedded dialog whose body is a SearchWayDetailFragment, configured with the from flag and
 * address handler given to newInstance and with this dialog as its embedded-dialog handler.
 */
package com.quanorio.ngaplut.ui;

import com.bb.corelib.fragment.v4.BaseFragment;
import com.quanorio.ngaplut.handler.ISearchAddressHandler;
import com.quanorio.ngaplut.ui.dialog.EmbeddedDialog;

public class SearchWayDetailDialog extends EmbeddedDialog
{
    boolean isFrom;
    ISearchAddressHandler searchAddressHandler;

    /**
     * Fields are set directly on the new instance rather than through arguments; getFragment
     * copies them into a fresh fragment each time it is called.
     */
    public static SearchWayDetailDialog newInstance(boolean isFrom, ISearchAddressHandler searchAddressHandler)
    {
        SearchWayDetailDialog dialog = new SearchWayDetailDialog();
        dialog.searchAddressHandler = searchAddressHandler;
        dialog.isFrom = isFrom;
        return dialog;
    }

    @Override
    public BaseFragment getFragment()
    {
        SearchWayDetailFragment fragment = new SearchWayDetailFragment();
        fragment.setEmbeddedDialogHandler(this);
        fragment.setFrom(isFrom);
        fragment.setSearchAddressHandler(searchAddressHandler);
        return fragment;
    }
}
