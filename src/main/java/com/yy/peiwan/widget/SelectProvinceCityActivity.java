/*
 * Two-level location picker. A single ListView first lists provinces, and tapping one switches the
 * same adapter to that province's cities. Tapping a city puts the province's and the city's names
 * and numeric ids into a result Intent and closes the screen. The adapter's atProvinceLevel and
 * selectedProvince fields are the only navigation state. The title bar back button and the
 * hardware back key both go through navigateBack, which steps from the city list back to provinces
 * before finishing.
 */
package com.yy.peiwan.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.yy.common.provincecity.Province;
import com.yy.common.provincecity.ProvinceCityData;
import com.yy.mobile.ui.widget.SimpleTitleBar;
import com.yy.peiwan.R;
import com.yy.peiwan.baseui.BaseActivity;

import java.util.List;

public class SelectProvinceCityActivity extends BaseActivity {

    private ProvinceCityAdapter listAdapter;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_select_province_city);

        // 初始化ListView
        ListView lv_province = (ListView) findViewById(R.id.lv_province);
        // Province data comes from the shared ProvinceCityData instance. The adapter keeps this
        // list and reads it again on every getCount and getItem.
        listAdapter = new ProvinceCityAdapter(this, ProvinceCityData.getInstance(this).getProvinces());
        lv_province.setAdapter(listAdapter);

        SimpleTitleBar title_bar = (SimpleTitleBar) findViewById(R.id.title_bar);
        title_bar.setLeftImageBtn(R.drawable.icon_nav_back, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                navigateBack();
            }
        });
        title_bar.setTitlte("选择所在地");
    }
    
    public void navigateBack(){
        // At province level, back closes the screen without setting a result. At city level it
        // only flips the flag and refreshes, leaving selectedProvince as it was.
        if (listAdapter.atProvinceLevel)
            finish();
        else {
            listAdapter.atProvinceLevel = true;
            listAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 当button监听到用户按下硬件返回键时
        switch (keyCode){
        case KeyEvent.KEYCODE_BACK:
            navigateBack();
            // The back key is reported as handled, so the default back behaviour never runs and
            // navigateBack alone decides.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private class ProvinceCityAdapter extends BaseAdapter {

        private Context context;
        private List<Province> provinces;
        public boolean atProvinceLevel = true;
        /**
         * Index into provinces, set by the province click handler and read only while
         * atProvinceLevel is false.
         */
        private int selectedProvince = 0; // 选中的省

        public ProvinceCityAdapter(Context context, List<Province> provinces) {
            this.context = context;
            this.provinces = provinces;
        }

        @Override
        public int getCount() {
            // Example: at city level with selectedProvince 3, the row count is the size of
            // province 3's city list.
            return atProvinceLevel ? provinces.size() : provinces.get(selectedProvince).getCityList().size();
        }

        @Override
        public Object getItem(int position) {
            return atProvinceLevel ? provinces.get(position).getName() : 
                provinces.get(selectedProvince).getCityList().get(position).getName();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Prefers the adapter's own context and falls back to the parent's. With neither
            // available, null is returned as the row view.
            LayoutInflater mInflater = (context == null) ? ((parent == null) ? null : LayoutInflater.from(parent
                    .getContext())) : LayoutInflater.from(context);
            if (mInflater == null)
                return null;
            if (convertView == null) {
                ViewHolder vh = new ViewHolder();
                convertView = mInflater.inflate(R.layout.layout_select_province_city_item, null);
                vh.nameView = (TextView) convertView.findViewById(R.id.item_name);
                vh.iconView = convertView.findViewById(R.id.item_icon);
                convertView.setTag(vh);
            }
            // Recycled rows serve both levels, so icon visibility and text are set again on every
            // bind.
            ViewHolder holder = (ViewHolder) convertView.getTag();
            // INVISIBLE keeps the icon's space, so rows keep the same layout at both levels.
            holder.iconView.setVisibility(atProvinceLevel ? View.VISIBLE : View.INVISIBLE);
            holder.nameView.setText(getItem(position).toString());

            // A new listener is attached on every bind, so the captured position always matches
            // the row's current item.
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // 当前点击为省选择，则展示相应的市列表
                    if (atProvinceLevel) {
                        // Switching level and refreshing makes the same ListView redraw with the
                        // chosen province's cities.
                        atProvinceLevel = false;
                        selectedProvince = position;
                        notifyDataSetChanged();
                    } else {
                        // If these bounds checks fail, no result is set, but the screen still
                        // closes below.
                        if (selectedProvince < provinces.size()
                                && position < provinces.get(selectedProvince).getCityList().size()) {
                            // 完成选择，返回
                            Intent data = new Intent();
                            data.putExtra("selected_province_str", provinces.get(selectedProvince).getName());
                            // Ids are parsed from their string form here, so a non-numeric id
                            // throws NumberFormatException before any result is set.
                            data.putExtra("selected_province_int", Integer.parseInt(provinces.get(selectedProvince).getId()));
                            data.putExtra("selected_city_str", provinces.get(selectedProvince).getCityList()
                                    .get(position).getName());
                            data.putExtra("selected_city_int", Integer.parseInt(provinces.get(selectedProvince).getCityList()
                                    .get(position).getId()));
                            // The caller receives result code 5 together with the four extras.
                            setResult(5, data);
                        }
                        finish();
                    }
                }
            });

            return convertView;
        }

        private class ViewHolder {
            TextView nameView;
            View iconView;
        }
    }
}
