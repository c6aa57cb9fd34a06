/*
 * Builds text identifiers for clicked views and list items. The result joins the activity's simple
 * name, ListView or RecyclerView markers for ancestors, the name of a registered fragment root if
 * one encloses the view, and a view description with any TextView text appended. Fragment roots
 * are added through addFragmentName into a WeakHashMap, so entries vanish once their views are
 * collected.
 */
package com.yy.android.sniper.api.lurk.generater;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.TextView;

import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public class IdentifierGenerater {
    private final String DecorView = "com.android.internal.policy.PhoneWindow$DecorView";
    private final String ListView = "android.widget.ListView";
    private final String ListView_Name = "ListView";
    private final String RecyclerView = "android.support.v7.widget.RecyclerView";
    private final String RecyclerView_Name = "RecyclerView";
    private final String UNKNOWN = "unknown";

    private final String CONNECTOR = "_";
    private Map<View, String> mFragmentNameMap = new WeakHashMap<>();

    public IdentifierGenerater() {

    }

    public void addFragmentName(View view, String fragmentName) {
        mFragmentNameMap.put(view, fragmentName);
    }

    /**
     * Removes only the first entry whose name matches, ignoring case; the key is saved and removed
     * after the loop, so the map is not changed during iteration.
     */
    public void removeFragmentName(String fragmentName) {
        View target = null;
        Set<Map.Entry<View, String>> set = mFragmentNameMap.entrySet();
        for(Map.Entry<View , String> iterator : set) {
            if (iterator.getValue().equalsIgnoreCase(fragmentName)) {
                target = iterator.getKey();
                break;
            }

        }

        if (target != null) mFragmentNameMap.remove(target);
    }

    /**
     * For a MyAdapter item at position 3 the base becomes "MyAdapter[index:3]childView" before the
     * ancestor walk.
     */
    public String getListItemViewIdentifier(AdapterView<?> parent, View view, int pos) {
        String parentIdentifier = parent.getAdapter().getClass().getSimpleName();
        parentIdentifier = new StringBuffer().append(parentIdentifier).append("[index:").append(pos).append("]").append("childView").toString();
        return getViewIdentifier(view, parentIdentifier);
    }

    /**
     * A Button with id 5 gets "Button<ResId:5>" as its base description.
     */
    public String getOnClickViewIdentifier(View view) {
        String descendantDescription = String.format("%s<ResId:%s>", view.getClass().getSimpleName(), String.valueOf(view.getId()));
        return getViewIdentifier(view, descendantDescription);
    }

    public String getViewIdentifier(View view, String identefier) {
        StringBuffer sb = new StringBuffer();
        // Text is appended even if the context is not an Activity.
        identefier = getViewText(view, identefier);

        if (view.getContext() instanceof Activity) {
            sb.append(view.getContext().getClass().getSimpleName());
            sb.append(CONNECTOR);

            ViewParent parent = view.getParent();
            Log.e("getViewIdentifier", "parentView 遍历开始------->");
            // Walks up from the direct parent and stops at the DecorView class name or at a null
            // parent. Example: a Button "OK" inside a ListView in MainActivity gives
            // "MainActivity_ListView_Button<ResId:5>[content:OK]".
            while (parent != null) {
                String nameOfParent = parent.getClass().getName();
                if (nameOfParent.equalsIgnoreCase(DecorView)) {
                    break;
                }else {
                    Log.e("getViewIdentifier", "parentView------->" + nameOfParent);
                }
                /* 识别View 是否在 ListView/Fragment 中 */
                if (isFragmentRootView(parent)) {
                    // Returns at once, so markers added so far are kept but ancestors above the
                    // fragment root are not visited.
                    return sb.append(mFragmentNameMap.get(parent)).append(CONNECTOR).append(identefier).toString();
                } else if (nameOfParent.equalsIgnoreCase(ListView)) {
                    sb.append(ListView_Name);
                    sb.append(CONNECTOR);
                }  else if (nameOfParent.equalsIgnoreCase(RecyclerView)) {
                    sb.append(RecyclerView_Name);
                    sb.append(CONNECTOR);
                }
                if (parent instanceof View) {
                    // Any ancestor that is a TextView with text also adds its content.
                    identefier = getViewText((View)parent, identefier);
                }
                parent = parent.getParent();
            }
            sb.append(identefier);

        } else {
            // Without an Activity context there is no ancestor walk, giving "unknown_" plus the
            // description.
            sb.append(UNKNOWN);
            sb.append(CONNECTOR);
            sb.append(identefier);
        }

        return sb.toString();
    }

    public String getViewText(View view,String identefier){
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            // Empty text leaves the identifier unchanged.
            if (!textView.getText().toString().equalsIgnoreCase("")) {
                String format = "%s[content:%s]";
                identefier = String.format(format, identefier, textView.getText().toString());
            }
        }
        return identefier;
    }

    public boolean isFragmentRootView(ViewParent parent) {
        // Only views added through addFragmentName and not yet removed or collected count as
        // fragment roots.
        return mFragmentNameMap.keySet().contains(parent);
    }
}
