/*
 * Shows a borderless dialog holding a checkable list and reports the outcome to one listener.
 * Items arrive through setData and are drawn by the inner adapter. Tapping a row flips that
 * model's checked flag and redraws the list. The OK button passes the adapter's current list to
 * the listener, and Cancel reports a cancel. Either button then dismisses the dialog.
 */
package net.talrelia.Controls;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import de.velvetec.flirtwiese.R;

import java.util.ArrayList;
import java.util.List;

public class MultiSelectionDialog extends Dialog {

    private ListView _listView;
    private MultiSelectionListAdapter _adapter;
    private Button _btnOk;
    private Button _btnCancel;

    private IMultiSelectionDialogListener _listener;

    public MultiSelectionDialog(Context context) {
        super(context);
    }

    public MultiSelectionDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected MultiSelectionDialog(Context context, boolean cancelable, final DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Android requires window features to be requested before setContentView, so this call
        // must stay ahead of it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.multi_selection_dialog);

        // An empty list lets the ListView ask for a count before any data has been set.
        this._adapter = new MultiSelectionListAdapter(new ArrayList<MultiSelectionItemModel>());

        this._listView = (ListView) this.findViewById(R.id.component_list);
        this._listView.setAdapter(this._adapter);
        this._listView.setOnItemClickListener(new ListItemClickListener());

        this._btnOk = (Button) this.findViewById(R.id.positive_button);
        this._btnOk.setOnClickListener(new OnButtonClicked());

        this._btnCancel = (Button) this.findViewById(R.id.negative_button);
        this._btnCancel.setOnClickListener(new OnButtonClicked());
    }

    /**
     * The adapter exists only after onCreate, so calling this earlier (before show) throws a
     * NullPointerException. The list is kept by reference, so later taps change the caller's own
     * models.
     */
    public void setData(List<MultiSelectionItemModel> dataList) {

        this._adapter.updateData(dataList);
    }

    /**
     * Only one listener is kept, and a second call replaces the first. With none set, both buttons
     * just dismiss.
     */
    public void addListener(IMultiSelectionDialogListener listener) {

        this._listener = listener;
    }

    /*** BEGIN Inner Definitions **/

    /**
     * A simple POJO which holds the data-set for a multi select list item.
     */
    public static class MultiSelectionItemModel {
        private String _title;
        private boolean _isChecked;
        private Object _userData;

        public MultiSelectionItemModel(String title, boolean isChecked, Object userData) {

            this._title = title;
            this._isChecked = isChecked;

            this._userData = userData;
        }

        public String getTitle() {

            return _title;
        }

        public boolean isChecked() {

            return _isChecked;
        }

        /**
         * Setter overload of isChecked; row taps call it to flip the state.
         */
        public void isChecked(boolean checked) {

            this._isChecked = checked;
        }

        public Object getUserData() {

            return  _userData;
        }
    }

    /**
     * An Interface which can be implemented to get informed about different list events.
     */
    public interface IMultiSelectionDialogListener {

        /**
         * The result list holds every item, checked or not, so callers must filter it by
         * isChecked.
         */
        void OnSelectionPerformed(MultiSelectionDialog dialog, List<MultiSelectionItemModel> resultList);
        void OnSelectionCanceled(MultiSelectionDialog dialog);
    }

    /*** END Inner Definitions ***/

    /*** BEGIN Inner Helper Classes ***/

    /**
     * Renders the multi selection items, each with a title and a check box.
     */
    private class MultiSelectionListAdapter extends BaseAdapter {

        private List<MultiSelectionItemModel> _dataSource;

        public MultiSelectionListAdapter(List<MultiSelectionItemModel> dataSource) {

            this._dataSource = dataSource;
        }

        public void updateData(List<MultiSelectionItemModel> dataSource) {

            this._dataSource = dataSource;
            this.notifyDataSetChanged();
        }

        public List<MultiSelectionItemModel> getDataSource() {

            return this._dataSource;
        }

        @Override
        public int getCount() {
            return this._dataSource.size();
        }

        @Override
        public Object getItem(int position) {
            return this._dataSource.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The model does not override hashCode, so row ids come from each instance's identity
            // hash.
            return this._dataSource.get(position).hashCode();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;

            // Recycled rows already carry a Holder tag, so findViewById runs only when a row is
            // first inflated.
            if (view == null) { // create a new view
                view = MultiSelectionDialog.this.getLayoutInflater().inflate(R.layout.multi_selection_dialog_item, parent, false);

                Holder holder = new Holder();
                holder.textView = (TextView) view.findViewById(android.support.design.R.id.text);
                holder.checkBox = (CheckBox) view.findViewById(android.support.design.R.id.checkbox);
                view.setTag(holder);
            }

            MultiSelectionItemModel item = _dataSource.get(position);

            Holder holder = (Holder) view.getTag();
            holder.textView.setText(item.getTitle());
            // The check state is set on every bind so that a recycled row does not keep the
            // previous item's state.
            holder.checkBox.setChecked(item.isChecked());

            return view;
        }

        private class Holder {
            public TextView textView;
            public CheckBox checkBox;
        }
    }

    /**
     * Handle when the buttons are pressed: informs the listener and closes the dialog.
     */
    private class OnButtonClicked implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            // Both branches test the clicked view's id, so a view with neither id only dismisses.
            if (MultiSelectionDialog.this._listener != null) {

                if (v.getId() == R.id.positive_button) {
                    MultiSelectionDialog.this._listener.OnSelectionPerformed(MultiSelectionDialog.this, MultiSelectionDialog.this._adapter.getDataSource());
                }

                if (v.getId() == R.id.negative_button) {
                    MultiSelectionDialog.this._listener.OnSelectionCanceled(MultiSelectionDialog.this);
                }
            }

            // Dismissal follows the callback, so the listener still sees the dialog open.
            MultiSelectionDialog.this.dismiss();
        }
    }

    /**
     * Handle when a list item is selected and the checked state is toggled.
     */
    private class ListItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // The CheckBox is drawn only from the model, so the model is changed first and then
            // the adapter is told to redraw.
            MultiSelectionItemModel item = (MultiSelectionItemModel)MultiSelectionDialog.this._adapter.getItem(position);

            // change the check state for the clicked item
            item.isChecked(!item.isChecked());

            // update the data-set
            MultiSelectionDialog.this._adapter.notifyDataSetChanged();
        }
    }

    /*** END Inner Helper Classes ***/
}
