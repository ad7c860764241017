/*
 * Lists a live's recommended business items in a layer over the live. The list is held here and
 * pushed into a BusinessItemAdapter that is created lazily. setLiveInfo drops the adapter, so the
 * next getAdapter call decides ownership anew. setRecommedList reaches the current adapter now and
 * any adapter made later. Deletes and closing go back to LiveContentListActivity.
 */
package com.zenvolio.app.module.live.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.module.live.activity.LiveContentListActivity;
import com.zenvolio.app.module.live.bean.LiveInfo;
import com.zenvolio.app3041.R;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.video.adapter.BusinessItemAdapter;
import com.zenvolio.core.video.bean.BusinessItem;

import java.util.List;

/**
 * 相关推荐: the live's recommended business items over the live. The live's owner can remove one
 * (LiveContentListActivity.updateRecommends(item, 2)); the close button hides the layer.
 */
public class RecommendFragment extends Fragment {
    private LiveInfo liveInfo;
    private List<BusinessItem> list;
    private BusinessItemAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recommend, container, false);
        view.findViewById(R.id.recommendClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((LiveContentListActivity) getActivity()).closeRecommendLayout();
            }
        });
        ListView listView = (ListView) view.findViewById(R.id.recommendItemList);
        listView.setEmptyView(view.findViewById(R.id.recommendItemEmpty));
        listView.setAdapter(getAdapter());
        return view;
    }

    public void setLiveInfo(LiveInfo liveInfo) {
        this.liveInfo = liveInfo;
        // Dropping the adapter forces the owner check to run again for the new live; if the view
        // already exists, a fresh adapter is attached at once.
        adapter = null;
        if (getView() != null) {
            ((ListView) getView().findViewById(R.id.recommendItemList)).setAdapter(getAdapter());
        }
    }

    /** Shows the items; null shows none. */
    public void setRecommedList(List<BusinessItem> list) {
        // Kept so that an adapter built later in getAdapter starts with the same items.
        this.list = list;
        if (adapter != null) {
            adapter.setList(list);
        }
    }

    /** Only the live's owner gets the 删除 buttons. */
    private BusinessItemAdapter getAdapter() {
        // Returns null while the fragment has no activity, since the owner check needs the
        // activity's bound id.
        if (adapter == null && getActivity() != null) {
            long bindIid = ((SuperActivity) getActivity()).getBindIid();
            // Owner means the live's rid equals the role id of the activity's bound interest id. A
            // null liveInfo counts as not owner, so no delete listener is passed.
            boolean owner = liveInfo != null && liveInfo.getRid() == AppApplication.getRoleIdByInterestId(bindIid);
            adapter = new BusinessItemAdapter(getActivity(), owner ? new BusinessItemAdapter.OnDeleteListener() {
                @Override
                public void onDelete(BusinessItem item) {
                    ((LiveContentListActivity) getActivity()).updateRecommends(item, 2);
                }
            } : null);
            adapter.setList(list);
        }
        return adapter;
    }
}
