/*
 * Empty fragment subclass whose behaviour all comes from the inherited BaseFragment.
 */
package me.selvinix.timelogger.main.about;

import cn.itsite.abase.mvp.view.base.BaseFragment;

public class AboutDeveloperFragment extends BaseFragment {
}
