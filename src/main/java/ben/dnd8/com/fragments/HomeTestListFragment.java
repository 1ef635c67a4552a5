/*
 * Shows one list of test subjects, objective or subjective, and fetches it from the server each
 * time the fragment resumes or reload() is called. The host must call setListType and setListMode
 * before the view is created, because getTestList picks both the API call and its parameters from
 * these two fields. Each response goes from its HttpCallback into setObjectiveTestList or
 * setSubjectiveTestList. These switch between the list and the empty text, and build or refresh an
 * adapter whose click handler logs an analytics event and starts a detail activity. The objective
 * adapter is kept across views, so its rows and scroll position survive refreshes.
 */
package ben.dnd8.com.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ben.dnd8.com.R;
import ben.dnd8.com.activities.ObjectiveTestListActivity;
import ben.dnd8.com.activities.SubjectiveTestCategoryActivity;
import ben.dnd8.com.activities.SubjectiveTestListActivity;
import ben.dnd8.com.adapters.ObjectiveTestListAdapter;
import ben.dnd8.com.adapters.SubjectiveTestListAdapter;
import ben.dnd8.com.helpers.ApiClient;
import ben.dnd8.com.helpers.HttpCallback;
import ben.dnd8.com.serielizables.GetObjectiveRealTestListParam;
import ben.dnd8.com.serielizables.GetSubjectiveRealTestParam;
import ben.dnd8.com.serielizables.objective.ObjectiveListRequestParam;
import ben.dnd8.com.serielizables.objective.ObjectiveListResponse;
import ben.dnd8.com.serielizables.objective.ObjectiveTestListItem;
import ben.dnd8.com.serielizables.subjective.SubjectiveListResponse;
import ben.dnd8.com.serielizables.subjective.SubjectiveTestListItem;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class HomeTestListFragment extends Fragment {
    /**
     * MainFragment's getFragment produces these values as tab index plus one. In non-exercise
     * objective mode the value is also sent to the server unchanged as the request type.
     */
    public static final int TEST_LIST_TYPE_OBJECTIVE1 = 1;
    public static final int TEST_LIST_TYPE_OBJECTIVE2 = 2;
    public static final int TEST_LIST_TYPE_SUBJECTIVE = 3;

    /**
     * Compared against SubjectiveObjectiveFragment's LIST_MODE constants; until setListMode is
     * called it holds Java's default of 0.
     */
    private int mListMode;
    private int mListType;
    private RecyclerView mRecyclerView;
    private TextView mEmptyTextView;
    /**
     * Set once the view exists; getTestList does nothing until then, so a reload that arrives
     * before view creation is dropped rather than touching null views.
     */
    private boolean mViewCreated = false;
    /**
     * Created on the first non-empty objective response and kept for the fragment's life, unlike
     * the subjective adapter, which is rebuilt for each response.
     */
    private ObjectiveTestListAdapter mObjectiveTestAdapter;

    public void setListType(int listType) {
        this.mListType = listType;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_test_list, container, false);
        mRecyclerView = view.findViewById(R.id.home_test_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mEmptyTextView = view.findViewById(R.id.tv_list_empty);
        // A new view takes the objective adapter kept from an earlier one.
        mRecyclerView.setAdapter(mObjectiveTestAdapter);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mViewCreated = true;
    }

    /**
     * Public entry for the host's pull-to-refresh; it takes the same path as onResume.
     */
    public void reload() {
        getTestList();
    }

    /**
     * items must be non-null, since length is read directly. An empty array shows the empty text
     * and hides the list without touching the adapter; items show the list again.
     */
    private void setSubjectiveTestList(SubjectiveTestListItem[] items) {
        if (items.length == 0) {
            mEmptyTextView.bringToFront();
            mRecyclerView.setVisibility(View.GONE);
            return;
        }
        mRecyclerView.setVisibility(View.VISIBLE);
        // A fresh adapter replaces the old one on every non-empty response, and unlike the
        // objective path no layout state is saved or restored around it.
        SubjectiveTestListAdapter adapter = new SubjectiveTestListAdapter((index, id, name) -> {
            Map<String, Object> map = new HashMap<>();
            map.put("type", 2);
            map.put("id", id);
            map.put("name", name);
            // The analytics event tags the click with type 2 for subjective; the objective handler
            // uses 1 under the same event name.
            MobclickAgent.onEventObject(getActivity(), "click_subject", map);
            Intent intent;
            // Exercise mode opens the category screen with no type_id; the other modes open the
            // test list screen and pass type_id.
            if (mListMode == SubjectiveObjectiveFragment.LIST_MODE_EXERCISE) {
                intent = new Intent(getActivity(), SubjectiveTestCategoryActivity.class);
            } else {
                intent = new Intent(getActivity(), SubjectiveTestListActivity.class);
                // list mode 2 maps to type 1, any other mode to type 2
                int typeID = 2;
                if (mListMode == SubjectiveObjectiveFragment.LIST_MODE_REAL_TEST) {
                    typeID = 1;
                }
                intent.putExtra("type_id", typeID);
            }
            intent.putExtra("subject_id", id);
            intent.putExtra("subject_name", name);
            startActivity(intent);
        }, false);
        adapter.addAll(items);
        mRecyclerView.setAdapter(adapter);
    }

    private void setObjectiveTestList(ObjectiveTestListItem[] items) {
        if (items.length == 0) {
            mEmptyTextView.bringToFront();
            mRecyclerView.setVisibility(View.GONE);
            return;
        }
        mRecyclerView.setVisibility(View.VISIBLE);
        // Only the first non-empty call creates and attaches the adapter; later calls just feed it
        // new data.
        if (mObjectiveTestAdapter == null) {
            mObjectiveTestAdapter = new ObjectiveTestListAdapter((subjectId, typeId, name) -> {
                Map<String, Object> map = new HashMap<>();
                map.put("type", 1);
                map.put("id", subjectId);
                map.put("name", name);
                MobclickAgent.onEventObject(getActivity(), "click_subject", map);
                Intent intent = new Intent();
                intent.setClass(getActivity(), ObjectiveTestListActivity.class);
                // mListType is read when the row is clicked, not when the adapter is built.
                intent.putExtra("type", mListType);
                intent.putExtra("subject_id", subjectId);
                intent.putExtra("subject_name", name);
                startActivity(intent);
            }, false);
            mRecyclerView.setAdapter(mObjectiveTestAdapter);
        }
        // The layout manager's state is saved before setData and restored after it, so the visible
        // scroll position is kept while the rows are replaced.
        RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
        Parcelable state = null;
        if (layoutManager != null) {
            state = layoutManager.onSaveInstanceState();
        }

        mObjectiveTestAdapter.setData(items);

        if (layoutManager != null) {
            layoutManager.onRestoreInstanceState(state);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetching on every resume refreshes the list after the user returns from a detail
        // activity.
        getTestList();
    }

    private void getTestList() {
        if (!mViewCreated) {
            return;
        }
        // Four request paths: subjective exercise, subjective real or simulation, objective
        // exercise, and objective real or simulation; all end in the same two list setters.
        if (mListType == TEST_LIST_TYPE_SUBJECTIVE) {
            if (mListMode == SubjectiveObjectiveFragment.LIST_MODE_EXERCISE) {
                // The subjective exercise request takes no parameters.
                ApiClient.get(getContext()).getSubjectiveTestList().enqueue(new HttpCallback<SubjectiveListResponse>(getContext()) {
                    @Override
                    public void onSuccess(SubjectiveListResponse subjectiveListResponse) {
                        setSubjectiveTestList(subjectiveListResponse.getItems());
                    }

                    @Override
                    public boolean onError(int errCode, String errMsg) {
                        // On failure the empty text is shown and the list hidden, the same as for
                        // an empty result; every branch below handles errors this way.
                        mEmptyTextView.bringToFront();
                        mRecyclerView.setVisibility(View.GONE);
                        return false;
                    }
                });
            } else {
                GetSubjectiveRealTestParam subjectiveRealTestParam = new GetSubjectiveRealTestParam();
                // REAL_TEST maps to source 1 and SIMULATION_TEST to source 2; any other
                // non-exercise mode leaves source unset.
                if (mListMode == SubjectiveObjectiveFragment.LIST_MODE_REAL_TEST) {
                    subjectiveRealTestParam.setSource(1);
                } else if (mListMode == SubjectiveObjectiveFragment.LIST_MODE_SIMULATION_TEST) {
                    subjectiveRealTestParam.setSource(2);
                }
                ApiClient.get(getActivity()).getSubjectiveRealTest(subjectiveRealTestParam).enqueue(new HttpCallback<SubjectiveListResponse>(getActivity()) {
                    @Override
                    public void onSuccess(SubjectiveListResponse subjectiveListResponse) {
                        setSubjectiveTestList(subjectiveListResponse.getItems());
                    }

                    @Override
                    public boolean onError(int errCode, String errMsg) {
                        mEmptyTextView.bringToFront();
                        mRecyclerView.setVisibility(View.GONE);
                        return false;
                    }
                });
            }
        } else {
            if (mListMode == SubjectiveObjectiveFragment.LIST_MODE_EXERCISE) {
                ObjectiveListRequestParam requestParam = new ObjectiveListRequestParam();
                // Only list types 1 and 2 set a type; subjective was handled above, so the type
                // stays unset only for a value outside 1 to 3.
                if (mListType == TEST_LIST_TYPE_OBJECTIVE1) {
                    requestParam.setType(1);
                } else if (mListType == TEST_LIST_TYPE_OBJECTIVE2) {
                    requestParam.setType(2);
                }
                ApiClient.get(getContext()).getObjectiveTestList(requestParam).enqueue(new HttpCallback<ObjectiveListResponse>(getContext()) {
                    @Override
                    public void onSuccess(ObjectiveListResponse objectiveListResponse) {
                        setObjectiveTestList(objectiveListResponse.getItems());
                    }

                    @Override
                    public boolean onError(int errCode, String errMsg) {
                        mEmptyTextView.bringToFront();
                        mRecyclerView.setVisibility(View.GONE);
                        return false;
                    }
                });
            } else {
                GetObjectiveRealTestListParam param = new GetObjectiveRealTestListParam();
                if (mListMode == SubjectiveObjectiveFragment.LIST_MODE_REAL_TEST) {
                    param.setSource(1);
                } else if (mListMode == SubjectiveObjectiveFragment.LIST_MODE_SIMULATION_TEST) {
                    param.setSource(2);
                }
                // Here the list type is sent unchanged as the request type.
                param.setType(mListType);
                ApiClient.get(getContext()).getObjectiveRealTestList(param).enqueue(new HttpCallback<ObjectiveListResponse>(getContext()) {
                    @Override
                    public void onSuccess(ObjectiveListResponse objectiveListResponse) {
                        setObjectiveTestList(objectiveListResponse.getItems());
                    }

                    @Override
                    public boolean onError(int errCode, String errMsg) {
                        mEmptyTextView.bringToFront();
                        mRecyclerView.setVisibility(View.GONE);
                        return false;
                    }
                });
            }
        }
    }

    /**
     * Must be called before the view is created, since getTestList reads the mode on every fetch.
     */
    public void setListMode(int listMode) {
        mListMode = listMode;
    }
}
