/*
 * Popup holding the answer-card grid. setEntities fills the list the CardAdapter already wraps; a
 * tap on a question cell, the anew text or the continue text tells the QuestionPageCallback
 * (onPageSelected, onReset or onSubmit) and closes the popup. While shown through showAtLocation
 * the host activity's window is dimmed to 0.7 alpha, and dismissing restores 1.0.
 */
package com.learn.module.question.question;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.renvenia.lib.common.utils.ClickUtils;
import com.learn.module.question.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 题卡
 */
public class CardPopup extends PopupWindow implements PopupWindow.OnDismissListener {

  private final RecyclerView recyclerView;
  private final TextView continueTextView;
  private Activity activity;
  private final TextView anewTextView;
  private CardAdapter adapter;
  private QuestionPageCallback listener;
  private List<CardEntity> entities;

  public void setListener(QuestionPageCallback listener) {
    this.listener = listener;
  }

  public CardPopup(Context context) {
    super(context);

    // The Activity is kept only to dim its window; with any other context the popup shows without
    // dimming.
    if (context instanceof Activity) {
      this.activity = (Activity) context;
    }
    setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
    setOutsideTouchable(true);
    // Focusable with a non-null background, so touches outside the popup and the back key dismiss
    // it.
    setFocusable(true);
    setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

    // Created before setupRecyclerView because the adapter wraps this same instance; setEntities
    // must refill it, not replace it.
    entities = new ArrayList<>();

    View contentView = LayoutInflater.from(context).inflate(R.layout.popup_card, null, false);
    recyclerView = contentView.findViewById(R.id.popup_rv);

    anewTextView = contentView.findViewById(R.id.popup_anew_tv);
    anewTextView.setOnClickListener(this::onAnewClick);

    continueTextView = contentView.findViewById(R.id.popup_continue_tv);
    continueTextView.setOnClickListener(this::onContinueClick);

    setupRecyclerView(context);

    setContentView(contentView);

    setAnimationStyle(R.style.PopupAnimation);
    setOnDismissListener(this);
  }

  private void onAnewClick(View view) {
    if (ClickUtils.isFastClick()) {
      return;
    }

    // The listener is optional; the popup closes either way.
    if (listener != null) {
      listener.onReset();
    }
    dismiss();
  }

  private void onContinueClick(View view) {
    if (ClickUtils.isFastClick()) {
      return;
    }

    if (listener != null) {
      listener.onSubmit();
    }
    dismiss();
  }

  /** 设置 RecyclerView */
  private void setupRecyclerView(Context context) {
    // 设置布局管理器
    GridLayoutManager layoutManager = new GridLayoutManager(context, 8);
    // Eight cells per row.
    recyclerView.setLayoutManager(layoutManager);
    // 设置适配器
    adapter = new CardAdapter(entities);
    recyclerView.setAdapter(adapter);
    // 设置点击事件
    adapter.setOnItemClickListener(this::onItemClick);
  }

  /** 条目点击事件 */
  private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
    if (ClickUtils.isFastClick()) {
      return;
    }

    // The adapter position indexes entities directly because the adapter holds this list.
    CardEntity cardEntity = entities.get(position);

    // 判断是否可以发起条目切换事件
    int questionPosition = cardEntity.getPosition();
    // Header entries keep position -1 and are not selectable.
    if (questionPosition == -1) {
      return;
    }

    if (listener != null) {
      listener.onPageSelected(questionPosition);
    }

    dismiss();
  }

  public void setEntities(List<CardEntity> entities) {
    // Copied into the existing list so the adapter's reference stays valid; the caller's list is
    // not kept.
    this.entities.clear();
    this.entities.addAll(entities);
    adapter.notifyDataSetChanged();
  }

  // 关闭 popupWindow 时, 重置窗口透明度
  @Override
  public void onDismiss() {
    setWindowAlpha(1.0f);
  }

  // 展示 popupWindow 时, 设置背景为半透明
  @Override
  public void showAtLocation(View parent, int gravity, int x, int y) {
    super.showAtLocation(parent, gravity, x, y);
    // Dimming runs after the popup is shown; showAsDropDown is not overridden, so showing that way
    // leaves the window undimmed, though dismissing still sets alpha to 1.0.
    setWindowAlpha(0.7f);
  }

  // 设置窗口透明度
  private void setWindowAlpha(float alpha) {
    if (activity != null) {
      Window window = activity.getWindow();
      WindowManager.LayoutParams layoutParams = window.getAttributes();
      // Alpha applies to the whole activity window behind the popup.
      layoutParams.alpha = alpha;
      window.setAttributes(layoutParams);
    }
  }
}
