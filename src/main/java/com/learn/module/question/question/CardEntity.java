/*
 * Entry in the answer-card list: either a section header with a title or a cell wrapping a
 * QuestionRecord, plus that question's page position.
 */
package com.learn.module.question.question;

import com.chad.library.adapter.base.entity.SectionEntity;
import com.renvenia.lib.common.bean.QuestionRecord;

public class CardEntity extends SectionEntity<QuestionRecord> {

  /**
   * -1 marks an entry with no page; CardPopup ignores taps on such entries.
   */
  private int position = -1;

  public CardEntity(QuestionRecord questionRecord) {
    super(questionRecord);
  }

  public CardEntity(boolean isHeader, String header) {
    super(isHeader, header);
  }

  public int getPosition() {
    return position;
  }

  public void setPosition(int position) {
    this.position = position;
  }
}
