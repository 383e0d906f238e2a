/*
 * Shows a drop-down list of the entries of a text-array resource in a popup under a given view,
 * with one row drawn in a highlight color. The constructor inflates the list layout and binds an
 * inner adapter once. show() updates the highlighted index, builds the popup on its first call and
 * reuses it after that. dismiss() closes it. Row clicks go straight to the caller's listener, and
 * the helper does not dismiss the popup on a click, so the caller decides when to call dismiss().
 */
package com.taldario.locker.sdk;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

class SpinnerHelper {

    private Context mContext;
    /**
     * Created by the first show() call and kept for later calls. It is null until then, which is
     * why dismiss() checks it.
     */
    private PopupWindow mSpinnerPopupWindow;

    private View mSpinnerView;
    private ListView mListView;
    private SpinnerAdapter mSpinnerAdapter;

    /**
     * entriesResId is a text-array resource id whose entries become the rows; selectedIndex is
     * the row index drawn highlighted.
     */
    public SpinnerHelper(Context context, int entriesResId, int selectedIndex, AdapterView.OnItemClickListener listener) {
        mContext = context;
        mSpinnerView = LayoutInflater.from(mContext).inflate(R.layout.sl_preference_spinner, null);
        mListView = (ListView) mSpinnerView.findViewById(R.id.listview);

        mSpinnerAdapter = new SpinnerAdapter(mContext, entriesResId);

        mSpinnerAdapter.setSelected(selectedIndex);
        mListView.setAdapter(mSpinnerAdapter);
        mListView.setOnItemClickListener(listener);
    }

    public void show(View anchor, int selectedIndex) {
        // The index is refreshed and the list is told to redraw before showing, so the highlight
        // follows the value passed now rather than the one given to the constructor.
        mSpinnerAdapter.setSelected(selectedIndex);
        mSpinnerAdapter.notifyDataSetChanged();

        if (mSpinnerPopupWindow == null) {
            // The last argument makes the popup focusable, so it receives key events such as back
            // while it is open.
            mSpinnerPopupWindow = new PopupWindow(mSpinnerView,
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            mSpinnerPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
            mSpinnerPopupWindow.setTouchable(true);
            mSpinnerPopupWindow.setOutsideTouchable(true);
            // An empty background is set because a PopupWindow's outside-touch dismissal depends
            // on it having a background on older platform versions.
            mSpinnerPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        }
        mSpinnerPopupWindow.showAsDropDown(anchor);
    }

    public void dismiss() {
        if (mSpinnerPopupWindow != null) {
            mSpinnerPopupWindow.dismiss();
        }
    }

    private class SpinnerAdapter extends BaseAdapter {

        private List<CharSequence> mObjects;
        private LayoutInflater mInflater;

        private int selected;

        public SpinnerAdapter(Context context, int entriesResId) {
            // Arrays.asList gives a fixed-size list over the resource's array, and getCount and
            // getItem read it by position.
            mObjects = Arrays.asList(context.getResources().getTextArray(entriesResId));
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public void setSelected(int selectedIndex) {
            selected = selectedIndex;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.sl_preference_spinner_item, parent, false);
            }

            CharSequence item = mObjects.get(position);

            // This cast requires the root view of the row layout to be a TextView.
            TextView itemText = (TextView) convertView;
            itemText.setText(item);
            // Only the row whose position equals selected gets the blue color. An index outside
            // 0..count-1 leaves every row in the title color.
            int color = position == selected ? R.color.sl_blue : R.color.sl_preference_title;
            itemText.setTextColor(mContext.getResources().getColor(color));
            return convertView;
        }

        @Override
        public int getCount() {
            return mObjects.size();
        }

        @Override
        public Object getItem(int position) {
            return mObjects.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    }
}
