/*
 * Shows the user's recordings in a pull-to-refresh list. onCreateView binds the root FrameLayout
 * and three child views. onViewCreated installs a vertical LinearLayoutManager, an
 * AdapterMyVideoFileList and a custom refresh header. Each onResume and each pull clears
 * recordings and launches RefreshPhotosContinuation, which receives this fragment, in a
 * main-thread coroutine scope; onDestroy cancels that scope. Through EmptyViewCallback, other code
 * can ask the fragment to show its empty view.
 */
package com.fenlato.screenrecorder.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import callback.EmptyViewCallback;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.fenlato.screenrecorder.adapters.AdapterMyVideoFileList;
import com.fenlato.screenrecorder.databinding.FragmentMyrecordingBinding;

import java.util.ArrayList;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

import model.RecordingItem;

import refresh.RefreshHeaderView;

import kotlin.jvm.internal.Intrinsics;

import app.screen.RefreshPhotosContinuation;

public final class FragmentMyRecording extends BaseFragment implements EmptyViewCallback {
    public FragmentMyrecordingBinding binding;
    public final CoroutineScope scope;

    /**
     * Emptied at the start of each onResume, before the reload is launched, so each reload starts
     * from an empty list.
     */
    public ArrayList<RecordingItem> recordings = new ArrayList<>();
    public static final int $stable = 0;

    /**
     * Built in onViewCreated with the host activity and this fragment, so it exists only once a
     * view has been created.
     */
    public AdapterMyVideoFileList adapter;

    public FragmentMyRecording() {
        // CoroutineScope adds a fresh Job, as the main dispatcher carries none, so the scope owns
        // exactly one Job for its coroutines.
        this.scope = CoroutineScopeKt.CoroutineScope(Dispatchers.getMain());
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        View view = inflater.inflate(2131558459, container, false);
        // 记录当前查找的视图 ID，缺失时用于报错
        int missingId = 2131362027;
        // Three lookups are chained; missingId names the first view not found.
        RelativeLayout relativeLayout = (RelativeLayout) ViewBindings.findChildViewById(view, 2131362027);
        if (relativeLayout != null) {
            missingId = 2131362296;
            RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(view, 2131362296);
            if (recyclerView != null) {
                missingId = 2131362298;
                SmartRefreshLayout refreshLayout = (SmartRefreshLayout) ViewBindings.findChildViewById(view, 2131362298);
                if (refreshLayout != null) {
                    // The layout's root must be a FrameLayout for this cast to pass.
                    FrameLayout root = (FrameLayout) view;
                    this.binding = new FragmentMyrecordingBinding(
                            root,
                            relativeLayout,
                            recyclerView,
                            refreshLayout
                    );
                    Intrinsics.checkNotNullExpressionValue(root, "binding.root");
                    return root;
                }
            }
        }
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, bundle);
        adapter = new AdapterMyVideoFileList(this.requireActivity(),this);

        FragmentMyrecordingBinding fragmentMyrecordingBinding = this.binding;
        if (fragmentMyrecordingBinding == null) {
            // throwUninitializedPropertyAccessException always throws, so the assignment below is
            // never reached; binding must already have been set by onCreateView.
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            fragmentMyrecordingBinding = null;
        }
        RecyclerView recyclerView = fragmentMyrecordingBinding.recyclerView;
        // A LinearLayoutManager with default arguments lays the rows out vertically.
        recyclerView.setLayoutManager(new LinearLayoutManager(this.requireContext()));
        recyclerView.setAdapter(this.adapter);

        FragmentMyrecordingBinding fragmentMyrecordingBinding2 = this.binding;
        if (fragmentMyrecordingBinding2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            fragmentMyrecordingBinding2 = null;
        }
        SmartRefreshLayout smartRefreshLayout = fragmentMyrecordingBinding2.refreshLayout;
        smartRefreshLayout.setRefreshHeader(new RefreshHeaderView(this.requireContext()));
        // A pull reloads the list as a resume does; refreshPhotos ends the refresh.
        smartRefreshLayout.setOnRefreshListener(layout -> onResume());
    }

    @Override
    public final void onResume() {
        super.onResume();
        // recordings stays empty from here until the launched reload fills it.
        this.recordings.clear();

        // EmptyCoroutineContext adds nothing to the scope's context, so the coroutine runs on the
        // main dispatcher as a child of the scope's Job; each resume or pull starts another one.
        BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new RefreshPhotosContinuation(this));

    }

    @Override
    public final void onDestroy() {
        // Cancelling is final: once the scope's Job is cancelled, any later launch in this scope
        // starts already cancelled.
        super.onDestroy();
        // A reload still running when the page goes is cancelled with the scope's Job.
        CoroutineScopeKt.cancel(scope, null);
    }


    /**
     * Called through EmptyViewCallback; it only makes the view visible, and it needs binding to
     * have been set.
     */
    @Override
    public final void showEmptyView() {
        FragmentMyrecordingBinding fragmentMyrecordingBinding = this.binding;
        if (fragmentMyrecordingBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            fragmentMyrecordingBinding = null;
        }
        // refreshPhotos hides the empty view again when the list has rows.
        fragmentMyrecordingBinding.emptyView.setVisibility(View.VISIBLE);

    }
}
