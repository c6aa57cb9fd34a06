package com.yy.common.template.component;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.trello.rxlifecycle2.components.support.RxFragment;
import com.yy.common.mLog.Logger;
import com.yy.common.template.Template;

import java.util.List;

/**
 * The fragment that holds a template's components: once its view exists, each component gets a
 * slot of its own in the root view, in the template's order.
 */
public abstract class ComponentContainer extends RxFragment {

    private static final String TAG = "ComponentContainer";

    private Template template;

    public void setTemplate(Template template) {
        this.template = template;
    }

    public Template getTemplate() {
        return template;
    }

    /**
     * The template shows (true) or hides (false) the container.
     */
    public abstract void setVisible(boolean visible);

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // After recreation the child fragment manager restores the components itself.
        if (template == null || savedInstanceState != null || !(view instanceof ViewGroup)) {
            return;
        }
        ViewGroup root = (ViewGroup) view;
        List<Fragment> components = template.createComponents(getContext());
        for (Fragment component : components) {
            FrameLayout slot = new FrameLayout(getContext());
            slot.setId(View.generateViewId());
            root.addView(slot, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            if (component instanceof IComponent) {
                ((IComponent) component).setTemplate(template);
            }
            getChildFragmentManager().beginTransaction().add(slot.getId(), component).commitAllowingStateLoss();
            Logger.info(TAG, "component added: " + component.getClass().getSimpleName());
        }
    }
}
