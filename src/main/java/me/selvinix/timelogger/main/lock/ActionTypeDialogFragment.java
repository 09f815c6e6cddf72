/*
 * Shows action types in a four-column grid for picking one. onViewCreated builds the adapter, then
 * asks ActionTypePresenter for data, which it delivers back through responseData. A tap sends the
 * tapped TypeBean to the listener set with setOnActionTypeListener and closes the dialog, while
 * cancel closes it without calling the listener.
 */
package me.selvinix.timelogger.main.lock;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

import me.selvinix.timelogger.R;
import me.selvinix.timelogger.bean.TypeBean;
import me.selvinix.timelogger.main.lock.presenter.ActionTypePresenter;
import me.selvinix.timelogger.utils.ActionTypeRVAdapter;
import me.selvinix.timelogger.utils.DialogHelper;

/**
 * Grid of all action types, four per row. Picking one reports it to the listener and closes the
 * dialog.
 */
public class ActionTypeDialogFragment extends DialogFragment {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    private Unbinder unbinder;
    private ActionTypeRVAdapter adapter;
    private ActionTypePresenter presenter;
    private DialogHelper.OnActionTypeListener listener;

    /**
     * Must be called before any item is tapped, since the click handler calls the listener
     * directly.
     */
    public void setOnActionTypeListener(DialogHelper.OnActionTypeListener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_action_type, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        adapter = new ActionTypeRVAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter quickAdapter, View view, int position) {
                // Uses the field adapter, not the quickAdapter argument, to fetch the TypeBean at
                // the tapped position.
                listener.clickOne(adapter.getItem(position));
                dismiss();
            }
        });
        // Created after the adapter because its reply arrives in responseData, which fills that
        // adapter.
        presenter = new ActionTypePresenter(this);
        presenter.requestTimeLineFromDate();
    }

    public void responseData(List<TypeBean> list) {
        // Replaces the whole grid contents with the given list.
        adapter.setNewData(list);
    }

    @OnClick(R.id.tv_cancel)
    public void onViewClicked() {
        // Closes the dialog without reporting any type to the listener.
        dismiss();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }
}
