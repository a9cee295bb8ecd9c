/*
 * Lets the user search places by keyword within one city and hand the chosen place back to the
 * caller. Each change in the search box starts an asynchronous POI search limited to mCity and
 * records it as mQuery. onPoiSearched accepts only the answer whose query is still mQuery, so late
 * answers to older keystrokes cannot overwrite newer results. Clearing the box or picking another
 * city from the popup empties the list. Tapping a child view of a result finishes with RESULT_OK
 * and that PoiItem under "SITE".
 */
package com.gallarel.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gallarel.R;
import com.gallarel.ui.adapter.SearchResultAdapter;
import com.gallarel.ui.base.BaseActivity;
import com.gallarel.ui.popup.LocatingCityPopupWindow;
import com.gallarel.utils.Constants;

import java.util.ArrayList;
import java.util.List;

public class SearchSiteActivity extends BaseActivity implements TextWatcher,
        PoiSearch.OnPoiSearchListener,
        LocatingCityPopupWindow.OnLocatingReturnCityListener,
        BaseQuickAdapter.OnItemChildClickListener{
    private LocatingCityPopupWindow mCityPopupWindow;
    private EditText address_edit;
    private List<PoiItem> resultData = new ArrayList<>();
    private SearchResultAdapter adapter;
    /**
     * The adapter shows this view whenever resultData is empty, and its visibility decides whether
     * anything appears there.
     */
    private View mNullView;
    /**
     * The query of the latest search, or null once the box is cleared. Only its answer is shown.
     */
    private PoiSearch.Query mQuery;
    /**
     * Starts from the city in Constants when the activity object is created; OnLocatingReturnCity
     * replaces it later.
     */
    private String mCity = Constants.getCity();

    @Override
    protected int setContentLayoutId() {
        return R.layout.activity_search_site;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        hideTopView();
        resetStatusViewHeight(R.id.basestatus2_view, true);
        mCityPopupWindow = new LocatingCityPopupWindow(this, v.getView(R.id.toolbar2_layout));
        mCityPopupWindow.setOnLocatingReturnCityListener(this);

        v.setOnClickListener(this, R.id.select_city, R.id.cancel_btn);
        address_edit = v.getView(R.id.address_edit);
        address_edit.addTextChangedListener(this);
        v.setRecyclerViewLayoutManager(R.id.recyclerView, new LinearLayoutManager(this))
                .setAdapter(adapter = new SearchResultAdapter(resultData));


        adapter.setOnItemChildClickListener(this);
        mNullView = LayoutInflater.from(this).inflate(R.layout.layout_null_site, null);
        // The view starts hidden, so the empty list shows nothing before the first search.
        mNullView.setVisibility(View.GONE);
        adapter.setEmptyView(mNullView);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.cancel_btn:
                finish();
                break;
            case R.id.select_city:
                mCityPopupWindow.show();
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {//实时监听搜索框
        String newText = s.toString();
        if (!IsEmptyOrNullString(newText)) {
            // The same object is stored in mQuery and given to the search, because onPoiSearched
            // matches answers by reference.
            PoiSearch.Query query = mQuery = new PoiSearch.Query(newText, "", mCity);
            query.setCityLimit(true);
            PoiSearch poiSearch = new PoiSearch(this, query);
            poiSearch.setOnPoiSearchListener(this);
            // Each keystroke starts its own asynchronous search. Only the latest one's response
            // replaces the whole list in onPoiSearched.
            poiSearch.searchPOIAsyn();
            // The empty view becomes visible at once but only shows while the list is empty, for
            // example before the answer arrives or when the answer has no items.
            mNullView.setVisibility(View.VISIBLE);
        } else {
            // Nulling mQuery makes any answer still in flight fail the reference check, so it
            // cannot refill the cleared list.
            mQuery = null;
            if (adapter != null && resultData != null) {
                resultData.clear();
                adapter.notifyDataSetChanged();
            }
            mNullView.setVisibility(View.GONE);
        }
    }

    /**
     * Null and whitespace-only input both count as empty, so typing only spaces clears the list
     * instead of searching.
     */
    public static boolean IsEmptyOrNullString(String s) {
        return (s == null) || (s.trim().length() == 0);
    }

    @Override
    public void onPoiSearched(PoiResult poiResult, int rCode) {
        // A failed search (no result) and the answer to an older query leave the list as it is.
        if (rCode != 1000 || poiResult == null || poiResult.getQuery() != mQuery) return;
        resultData.clear();
        // The list is replaced, not appended to, so it always holds exactly the latest accepted
        // answer.
        resultData.addAll(poiResult.getPois());
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {

    }

    @Override
    public void OnLocatingReturnCity(String city) {
        mCity = city;
        // The list is cleared here and the search box emptied, so results and keywords from the
        // old city are not left against the new one.
        resultData.clear();
        adapter.notifyDataSetChanged();
        v.setText(R.id.address_edit, "");
        v.setText(R.id.select_city, mCity);
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

        // position indexes resultData, the same list the adapter displays.
        PoiItem poiItem = resultData.get(position);

        Intent intent = new Intent();
        intent.putExtra("SITE", poiItem);
        // The caller reads the chosen place as the parcelable "SITE" extra.
        finish(RESULT_OK, intent);
    }
}
