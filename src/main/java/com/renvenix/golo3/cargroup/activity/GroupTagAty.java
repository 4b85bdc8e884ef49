/*
 * Lets the user pick car group labels from a grid filled from the shared GroupLogic instance. The
 * confirm button stores the selection back into that same instance and finishes with RESULT_OK, so
 * the caller reads the chosen labels from GroupLogic rather than from an Intent.
 */
package com.renvenix.golo3.cargroup.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.GridView;
import android.widget.Toast;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.business.im.group.GroupLogic;
import com.renvenix.golo3.cargroup.adapter.CarGroupLabelGridAdapter;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.Singlton;

import java.util.List;

public class GroupTagAty extends BaseActivity
{

    private GridView gridView;

    private CarGroupLabelGridAdapter adapter;

    private List<GroupLogic.GroupLabel> groupLabels;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The single title-bar icon becomes right index 0, which rightClick treats as confirm.
        initView(R.string.cargroup_infomation_tag, R.layout.group_tag, new int[]
        { com.renvenix.golo3.map.R.drawable.titlebar_sure_icon });

        init();

    }

    private void init()
    {
        gridView = (GridView) findViewById(com.renvenix.golo3.map.R.id.gridview);
        groupLabels = Singlton.getInstance(GroupLogic.class).getGroupLabel();
        adapter = new CarGroupLabelGridAdapter(this, groupLabels);
        gridView.setAdapter(adapter);
    }

    @Override
    protected void rightClick(int index)
    {
        super.rightClick(index);
        switch (index)
        {
        case 0:
            List<GroupLogic.GroupLabel> selectGroupLabels = adapter.getSelectGroupLabel();
            // With no label chosen, a toast showing the minimum of 1 appears and the screen stays
            // open.
            if (selectGroupLabels.size() < 1)
            {
                Toast.makeText(this, String.format(getString(R.string.select_min_more_label), 1), Toast.LENGTH_LONG).show();
                return;
            }
            // The selection is stored before setResult and finish, so it is already in GroupLogic
            // when the caller handles the result.
            Singlton.getInstance(GroupLogic.class).setSelectGroupLabels(selectGroupLabels);
            setResult(Activity.RESULT_OK, null);
            GoloActivityManager.create().finishActivity();
            break;

        default:
            break;
        }
    }
}
