/*
 * Binds the essay editor screen's views to the fields of CreateEssayActivity and routes clicks on
 * its two add buttons to that activity. inject looks up each view in the given source through the
 * finder, fails fast when a view is absent, and stores it in the matching field. reset clears
 * those fields again.
 */
package com.pelriria.weshare;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

public class CreateEssayActivity$$ViewInjector {
    /**
     * Runs four lookups in a fixed order: btnAddCenter, etTitle, btnAdd, then llEssayList. The
     * first view that cannot be found throws IllegalStateException, so any fields after it stay
     * unassigned.
     */
    public static void inject(ButterKnife.Finder finder, final CreateEssayActivity activity, Object source) {
        View view = finder.findById(source, R.id.btnAddCenter);
        if (view == null) {
            throw new IllegalStateException("Required view with id '2131099724' for field 'btnAddCenter' and method 'onClickAddCenter' was not found. If this view is optional add '@Optional' annotation.");
        }
        activity.btnAddCenter = ((Button) view);
        // The listener casts the clicked view back to Button before calling the activity, so the
        // click always comes from the view found here.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                activity.onClickAddCenter((Button) clickedView);
            }
        });
        view = finder.findById(source, R.id.etTitle);
        if (view == null) {
            throw new IllegalStateException("Required view with id '2131099723' for field 'etTitle' was not found. If this view is optional add '@Optional' annotation.");
        }
        activity.etTitle = ((EditText) view);
        view = finder.findById(source, R.id.btnAdd);
        if (view == null) {
            throw new IllegalStateException("Required view with id '2131099725' for field 'btnAdd' and method 'onClickAdd' was not found. If this view is optional add '@Optional' annotation.");
        }
        activity.btnAdd = ((Button) view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                activity.onClickAdd((Button) clickedView);
            }
        });
        view = finder.findById(source, R.id.llEssayList);
        if (view == null) {
            throw new IllegalStateException("Required view with id '2131099722' for field 'llEssayList' was not found. If this view is optional add '@Optional' annotation.");
        }
        activity.llEssayList = ((LinearLayout) view);
    }

    /**
     * Nulls the four fields that inject filled and touches no listeners, so the buttons keep their
     * click handlers.
     */
    public static void reset(CreateEssayActivity activity) {
        activity.btnAddCenter = null;
        activity.etTitle = null;
        activity.btnAdd = null;
        activity.llEssayList = null;
    }
}
