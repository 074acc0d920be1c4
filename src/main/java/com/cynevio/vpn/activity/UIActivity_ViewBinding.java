/*
 * ButterKnife view binding for UIActivity: the constructor finds each required view in the
 * inflated layout, casts it into the activity's package-private fields, and attaches debounced
 * click listeners that forward to onConnectBtnClick and onServerChooserClick. unbind reverses
 * this, clearing both listeners and nulling every bound field and then the target, so it can run
 * only once.
 */
package com.cynevio.vpn.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cynevio.vpn.R;

public class UIActivity_ViewBinding implements Unbinder {
    private UIActivity target;

    /**
     * findRequiredView throws when an id is absent from source, so the layout must contain all six
     * ids used here.
     */
    public UIActivity_ViewBinding(final UIActivity target, View source) {
        this.target = target;
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.main_toolbar, "field 'toolbar'", Toolbar.class);
        target.conProgressBar = Utils.findRequiredViewAsType(source, R.id.con_progress, "field 'conProgressBar'", ProgressBar.class);
        View view;
        view = Utils.findRequiredView(source, R.id.connect_btn, "field 'connectBtnTextView' and method 'onConnectBtnClick'");
        target.connectBtnTextView = Utils.castView(view, R.id.connect_btn, "field 'connectBtnTextView'", Button.class);
        // The debouncing listener ignores further clicks that arrive before the main thread has
        // handled the first one, so a double tap makes one onConnectBtnClick call.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onConnectBtnClick(clicked);
            }
        });
        target.trafficStats = Utils.findRequiredViewAsType(source, R.id.traffic_stats, "field 'trafficStats'", TextView.class);
        target.trafficStats2 = Utils.findRequiredViewAsType(source, R.id.traffic_stats2, "field 'trafficStats2'", TextView.class);
        view = Utils.findRequiredView(source, R.id.optimal_server_btn, "field 'currentServerBtn' and method 'onServerChooserClick'");
        target.currentServerBtn = Utils.castView(view, R.id.optimal_server_btn, "field 'currentServerBtn'", TextView.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onServerChooserClick(clicked);
            }
        });
    }

    @Override
    public void unbind() {
        // Listeners are detached before the fields are nulled, because the views are reached only
        // through those fields.
        target.connectBtnTextView.setOnClickListener(null);
        target.currentServerBtn.setOnClickListener(null);
        target.toolbar = null;
        target.conProgressBar = null;
        target.connectBtnTextView = null;
        target.trafficStats = null;
        target.trafficStats2 = null;
        target.currentServerBtn = null;
        target = null;
    }
}
