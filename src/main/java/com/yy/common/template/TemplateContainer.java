package com.yy.common.template;

import android.content.Context;
import android.support.v4.app.FragmentManager;

/**
 * The screen a template is shown in.
 */
public interface TemplateContainer {

    Context getContext();

    FragmentManager getSupportFragmentManager();
}
