/*
 * Screen that lists picture-layout categories from a source chosen at runtime. The LayoutManager
 * gives a class name, ReflectManager turns it into an object, and that object, used as a
 * CategoryInterface, supplies the PipType list and the theme. The theme selects the toolbar title,
 * the toolbar color and the status bar color, and the interface also gets the first chance to
 * handle each tap. A clickable promotion header and every row share one LayoutParams: full window
 * width at a fixed aspect ratio. A tap the interface does not handle opens MainActivityLayoutLib
 * with the type's request type, name and toolbar color as extras. Going back first asks for a back
 * interstitial ad.
 */
package com.nordetix.layoutlib.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nordetix.adnew.newAd.RcAdNew;
import com.nordetix.layoutlib.LAYOUT;
import com.nordetix.layoutlib.R;
import com.nordetix.layoutlib.bean.PipType;
import com.nordetix.layoutlib.libinterface.CategoryInterface;
import com.nordetix.layoutlib.manager.ReflectManager;
import com.nordetix.layoutlib.manager.ThemeManager;
import com.nordetix.layoutlib.utils.DensityUtil;
import com.nordetix.layoutlib.utils.StatusBarUtils;
import com.nordetix.moreapp.util.RCAppUtils;

import java.util.ArrayList;
import java.util.List;

public class CategoryActivityLayoutLib extends BaseActivity {
    /**
     * Set to the activity itself when the object is built. The item listener and the adapter use
     * it to inflate views and start activities.
     */
    private Context context = this;
    private ListView listView;
    private MyAdapter adapter;
    private Toolbar toolbar;
    /**
     * Built once in init and given to the header and to every row, so all of them get the same
     * width and height.
     */
    private AbsListView.LayoutParams layoutParams;


    private CategoryInterface categoryInterface;


    private final int HALLOWEEN = 7;
    private final int MAGAZINE = 6;
    private final int GLASS = 5;
    private final int SCENE = 4;
    private final int SHAPE = 3;
    private final int LOVE = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setParentContentView(R.layout.activity_category_layoutlib);
        super.onCreate(savedInstanceState);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar home arrow goes through onBackPressed, so it also requests the back
        // interstitial before the activity closes.
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Requests the back interstitial with id 109 before the default back handling pops this
        // activity.
        RcAdNew.getInstance(CategoryActivityLayoutLib.this).initBackInterstitial(109);
        Log.e("smaato", "111RcAd.getInstance(BACKAD_SELECT_CATEGORY_BACK)");
        super.onBackPressed();
    }

    @Override
    protected void findAllView() {
        toolbar = (Toolbar) findViewById(R.id.tb_toolbar);
        listView = (ListView) findViewById(R.id.lv_pip_list);


    }

    @Override
    protected void init() {
        // Only a class name comes from the manager; the object behind it is created by reflection.
        String className = LAYOUT.getLayoutManager(this).getCategoryClassName();
        Object object = ReflectManager.getObject(className);

        /**
         * 如果无法获取Category对象，直接finish
         */
        if (object == null){
            // Without a category object the screen closes. categoryInterface stays null, so the
            // item listener ignores taps.
            finish();
        }else {
            // An object that does not implement CategoryInterface fails this cast with a
            // ClassCastException.
            categoryInterface = (CategoryInterface)object;
            List<PipType> list = categoryInterface.getCategoryList();
            /**
             * 判断当前应该使用什么theme
             */
            int titleId = ThemeManager.getThemeAttrId(this, categoryInterface.getTheme(), R.attr.LayoutLib_toolbarName);
            initToolBar(getString(titleId));

            int color = ThemeManager.getThemeAttrId(this, categoryInterface.getTheme(), R.attr.LayoutLib_toolbarBg);
            toolbar.setBackgroundColor(getResources().getColor(color));

            color = ThemeManager.getThemeAttrId(this, categoryInterface.getTheme(), R.attr.LayoutLib_StatusBarBg);
            StatusBarUtils.setStatusBarColor(this, color);

            int width = DensityUtil.getWindowWidth(this);

            // The height is the width times a fixed ratio, truncated to int. A 1080 px wide screen
            // gives rows 513 px tall.
            layoutParams = new AbsListView.LayoutParams(width, (int) (width * 0.47517732f));
            /**
             * init header view
             */
            View headerPromotionView = LayoutInflater.from(this).inflate(R.layout.category_list_header, null);
            ImageView imageView = (ImageView) headerPromotionView.findViewById(R.id.iv_promotion_photo_wall);
            // When no id was set (0), the image from the header layout stays as it is.
            int resId = LAYOUT.getInstance().getBestmePromotionPhotoID();
            if(resId != 0){
                imageView.setImageResource(resId);
            }
            headerPromotionView.setLayoutParams(layoutParams);
            // The header is added before setAdapter, which older platform versions require. It
            // takes list position 0.
            listView.addHeaderView(headerPromotionView);
            headerPromotionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Starts another app by its package name instead of opening a screen of this
                    // library.
                    RCAppUtils.startApplication(CategoryActivityLayoutLib.this,"com.nordetix.selfiecamera");
                }
            });
            adapter = new MyAdapter();
            listView.setDividerHeight(0);
            listView.setAdapter(adapter);
            // With a null list the adapter keeps its empty list, and the screen shows only the
            // header.
            if (list != null){
                adapter.initData(list);
            }
        }

    }

    @Override
    protected void setListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (categoryInterface != null){
                    // The list's own adapter wraps MyAdapter together with the header, so position
                    // counts the header and getItem still returns the matching PipType.
                    PipType type = (PipType) parent.getAdapter().getItem(position);
                    // A true result means the category object handled the tap itself, and no
                    // screen is opened here.
                    boolean handled = categoryInterface.onTypeSelected(context, type);
                    if (!handled) {
                        Intent intent = new Intent(context, MainActivityLayoutLib.class);
                        // The receiving activity has to read these three keys. The first is a
                        // literal string; the other two are LAYOUT constants.
                        intent.putExtra("requesttype", type.getRequestType());
                        intent.putExtra(LAYOUT.TITLENAME, type.getName());
                        intent.putExtra(LAYOUT.TITLECOLOR, type.getToolbarColor());
                        startActivity(intent);
                        // The transition is set right after startActivity so it applies to this
                        // launch.
                        overridePendingTransition(R.anim.main_more_in, R.anim.main_more_out);
                    }

                }
            }
        });
    }



    class MyAdapter extends BaseAdapter {
        List<PipType> adapterList = new ArrayList<>();

        @Override
        public int getCount() {
            return adapterList.size();
        }

        /**
         * A null list is ignored and the current list stays. Otherwise the caller's list object
         * itself becomes the data source.
         */
        public void initData(List<PipType> list) {
            if (list != null) {
                adapterList = list;
                notifyDataSetChanged();
            }
        }
        public List<PipType> getList(){
            return adapterList;
        }

        @Override
        public Object getItem(int position) {
            return adapterList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = View.inflate(context, R.layout.listitem_category_layoutlib, null);
            View root = v.findViewById(R.id.rl_pipitem_root);
            ImageView pipitem_img = (ImageView) v.findViewById(R.id.iv_pipitem_img);
            TextView pipitem_des = (TextView) v.findViewById(R.id.tv_pipitem_des);

            // Applying the shared params makes each row the same size as the header.
            root.setLayoutParams(layoutParams);

            PipType type = adapterList.get(position);
            // The PipType id serves directly as a drawable resource id for the row image.
            pipitem_img.setImageResource(type.getId());
            pipitem_des.setText(type.getName());
            return v;
        }

    }



}
