/*
 * A dialog-style activity that pushes the fragment from getFragment during onCreate. It keeps the
 * toolbar's navigation icon in step with how deep the fragment stack is: the close icon when one
 * fragment is left, the back icon when more are stacked. Navigation taps call onBackPressed, which
 * reaches the overridden popFragment. That pops while two or more fragments are stacked, and
 * otherwise finishes the activity through dismiss(false). The toolbar field caches the last lookup
 * of R.id.toolbar, which getToolbar returns.
 */
package com.bb.corelib.activity.appcompat;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bb.corelib.R;
import com.bb.corelib.fragment.v4.BaseFragment;
import com.bb.corelib.handler.IDialogActivityHandler;
import com.bb.corelib.handler.IOnBackPressListener;

public abstract class BaseDialogActivity extends BaseActivity implements
    IDialogActivityHandler {

  protected Toolbar toolbar;

  protected abstract IOnBackPressListener getBackFragment();

  @Override
  protected View getFullView() {
    // The outer frame comes from getLayoutResId, so the parent setContentView wraps the subclass
    // layout in the dialog frame, which must also contain R.id.container.
    return getLayoutInflater().inflate(getLayoutResId(), null);
  }

  protected int getLayoutResId() {
    return R.layout.activity_dialog_base;
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    toolbar = findViewById(R.id.toolbar);
    if (toolbar != null) {
      setSupportActionBar(toolbar);
      getSupportActionBar().setTitle(getString(R.string.app_name));

      // A resource id of 0 or less means no close icon, and then no navigation listener is set
      // here either.
      if (getNavCloseResId() > 0) {
        toolbar.setNavigationIcon(getNavCloseResId());
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            onBackPressed();
          }
        });
      }
    }
  }

  protected abstract BaseFragment getFragment();

  protected abstract int getNavBackResId();

  protected abstract int getNavCloseResId();

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The initial fragment is pushed during onCreate, so the stack normally starts at size 1 and
    // the close icon applies.
    addFragment(getFragment());
  }

  @Override
  public void addFragment(Fragment newFragment, String title) {
    FragmentTransaction transaction = fragmentManager.beginTransaction();
    if (fragmentStack.size() == 0) {
      transaction.replace(getContainerResId(), newFragment);
    } else {
      transaction.add(getContainerResId(), newFragment);
    }
    if (fragmentStack.size() > 0) {
      fragmentStack.lastElement().onPause();
      transaction.hide(fragmentStack.lastElement());
    }
    fragmentStack.push(newFragment);
    transaction.commit();

    // The toolbar is looked up again on each push; when it isn't found, the icon and title updates
    // are skipped but the fragment is still pushed.
    toolbar = findViewById(R.id.toolbar);
    if (toolbar != null) {
      int navIconResId;
      // This is the stack size after the push: the first fragment gives 1 and the close icon, a
      // second one gives 2 and the back icon.
      if (fragmentStack.size() >= 2) {
        navIconResId = getNavBackResId();
      } else {
        navIconResId = getNavCloseResId();
      }
      if (navIconResId > 0) {
        toolbar.setNavigationIcon(navIconResId);
      } else {
        // A null icon removes the navigation button when the subclass gives no usable resource id.
        toolbar.setNavigationIcon(null);
      }
      toolbar.setNavigationOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          onBackPressed();
        }
      });

      // The title goes into a custom toolbar_title TextView if the layout has one, and the
      // one-argument overload passes null.
      TextView titleTextView = toolbar.findViewById(R.id.toolbar_title);
      if (titleTextView != null) {
        titleTextView.setText(title);
      }
    }
  }

  @Override
  public void addFragment(Fragment newFragment) {
    addFragment(newFragment, null);
  }

  @Override
  public Toolbar getToolbar() {
    return toolbar;
  }

  @Override
  public void dismiss(boolean backToPrevious) {
    // With true, the call goes through the back path, so it pops one fragment or finishes when
    // only one is left; with false, it finishes at once.
    if (backToPrevious) {
      onBackPressed();
    } else {
      finish();
    }
  }

  @Override
  public void popFragment() {
    // Unlike the parent, a single remaining fragment closes the activity through dismiss(false)
    // instead of the platform back handling.
    if (fragmentStack.size() >= 2) {
      FragmentTransaction transaction = fragmentManager.beginTransaction();
      fragmentStack.lastElement().onPause();
      transaction.remove(fragmentStack.pop());
      fragmentStack.lastElement().onResume();
      transaction.show(fragmentStack.lastElement());
      transaction.commit();

      toolbar = findViewById(R.id.toolbar);
      if (toolbar != null) {
        int navIconResId;
        // The size is checked after the pop. For example, [A, B, C] becomes [A, B] and keeps the
        // back icon, while [A, B] becomes [A] and switches to the close icon.
        if (fragmentStack.size() > 1) {
          navIconResId = getNavBackResId();
        } else {
          navIconResId = getNavCloseResId();
        }
        if (navIconResId > 0) {
          toolbar.setNavigationIcon(navIconResId);
        } else {
          toolbar.setNavigationIcon(null);
        }
      }
    } else {
      dismiss(false);
    }
  }

  @Override
  public void showBackButton(boolean set) {
    // This uses a local lookup, not the cached field, and a fixed mipmap back icon instead of
    // getNavBackResId.
    Toolbar toolbar = findViewById(R.id.toolbar);
    if (set) {
      toolbar.setNavigationIcon(R.mipmap.back);
      toolbar.setNavigationOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          onBackPressed();
        }
      });
    } else {
      toolbar.setNavigationIcon(null);
    }
  }
}
