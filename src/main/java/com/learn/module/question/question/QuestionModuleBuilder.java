/*
 * Turns a QuestionBean into list models. fillExplain attaches an Explain holding the correct text,
 * the explanation and newline-joined point and section names. buildOptionModules makes one
 * OptionModule per choice for types up to 3, one per expected answer for type 4, or a single one
 * for type 5, and restores the user's input from a QuestionRecord. buildOptionModulesWithoutRecord
 * builds the same shapes with empty input. Any other type yields an empty list.
 */
package com.learn.module.question.question;

import com.renvenia.lib.common.bean.AnswerBean;
import com.renvenia.lib.common.bean.Explain;
import com.renvenia.lib.common.bean.OptionBean;
import com.renvenia.lib.common.bean.OptionModule;
import com.renvenia.lib.common.bean.PointBean;
import com.renvenia.lib.common.bean.QuestionBean;
import com.renvenia.lib.common.bean.QuestionRecord;
import com.renvenia.lib.common.bean.SectionBean;

import io.realm.RealmList;

import java.util.ArrayList;
import java.util.List;

public class QuestionModuleBuilder {

  /**
   * Changes the given bean and returns that same object. Names ["a","b","c"] join to "a\nb\nc"
   * with no trailing newline, and a null or empty list gives "".
   */
  public static QuestionBean fillExplain(QuestionBean bean) {
    Explain module = new Explain();
    module.setCorrect(bean.getCorrect());
    module.setExplain(bean.getExplain());

    List<PointBean> points = bean.getPoints();
    StringBuilder temp = new StringBuilder();

    if (points != null) {
      for (int i = 0; i < points.size(); i++) {
        String name = points.get(i).getName();
        temp.append(name);
        if (i != points.size() - 1) {
          temp.append("\n");
        }
      }
    }
    module.setPoints(temp.toString());

    List<SectionBean> sections = bean.getSections();
    temp = new StringBuilder();
    if (sections != null) {
      for (int i = 0; i < sections.size(); i++) {
        String name = sections.get(i).getName();
        temp.append(name);
        if (i != sections.size() - 1) {
          temp.append("\n");
        }
      }
    }
    module.setSections(temp.toString());
    bean.setExplainModule(module);
    return bean;
  }


  public static List<OptionModule> buildOptionModules(QuestionBean question, QuestionRecord record) {
    List<OptionModule> items = new RealmList<>();
    if (question == null) {
      return items;
    }
    int type = question.getType();
    // The correct option ids come from the question's answers. With answer ids {12, 15} and option
    // ids [11, 12, 13, 15], the options B and D are marked right.
    if (type <= 3) {
      List<OptionBean> options = question.getOptions();
      RealmList<AnswerBean> answers = question.getAnswers();
      List<Integer> correct = new ArrayList<>();
      if (answers != null) {
        for (AnswerBean bean : answers) {
          correct.add(bean.getId());
        }
      }
      // Null options give an empty list even when answers exist.
      if (options == null) {
        return items;
      }
      for (int i = 0; i < options.size(); i++) {
        OptionBean option = options.get(i);
        if (option != null) {
          OptionModule module = new OptionModule();
          int id = option.getId();
          module.setOptionId(id);
          module.setType(type);
          boolean rightOption = correct.contains(id);
          module.setRightOption(rightOption);
          module.setOptionText(option.getBody());
          // Letters follow list position, and only the first nine indices get one. A null entry
          // still uses up an index, so for options [X, null, Y], Y is labelled "C".
          if (i == 0) {
            module.setOptionHeadText("A");
          } else if (i == 1) {
            module.setOptionHeadText("B");
          } else if (i == 2) {
            module.setOptionHeadText("C");
          } else if (i == 3) {
            module.setOptionHeadText("D");
          } else if (i == 4) {
            module.setOptionHeadText("E");
          } else if (i == 5) {
            module.setOptionHeadText("F");
          } else if (i == 6) {
            module.setOptionHeadText("G");
          } else if (i == 7) {
            module.setOptionHeadText("H");
          } else if (i == 8) {
            module.setOptionHeadText("I");
          }
          items.add(module);
          // answer recovery
          if (record != null) {
            // Any user answer whose id equals this option's id marks it selected, so for multiple
            // choice several options can be restored.
            RealmList<AnswerBean> user_answers = record.getUserAnswers();
            if (user_answers != null && !user_answers.isEmpty()) {
              for (AnswerBean user_answer : user_answers) {
                if (user_answer != null) {
                  if (user_answer.getId() == id) {
                    module.setOptionSelect(true);
                  }
                }
              }
            }
          }
        }
      }
      correct.clear();
    } else if (type == 4) {
      // Each expected answer gets a numbered blank, "1、", "2、" and so on. Its text is the user
      // answer at the same index, "" when the record or its list is missing or empty, and left
      // unset when the list is shorter than the answers or holds a null.
      RealmList<AnswerBean> answers = question.getAnswers();
      for (int i = 0; i < answers.size(); i++) {
        OptionModule module = new OptionModule();
        module.setFillHeadText((i + 1) + "、");
        module.setType(type);
        items.add(module);
        if (record == null) {
          module.setContentText("");
        } else {
          RealmList<AnswerBean> user_answers = record.getUserAnswers();
          if (user_answers == null || user_answers.isEmpty()) {
            module.setContentText("");
          } else {
            if (i < user_answers.size()) {
              AnswerBean bean = user_answers.get(i);
              if (bean != null) {
                module.setContentText(bean.getValue());
              }
            }
          }
        }
      }
    } else if (type == 5) {
      // The single free-text module takes the value of the first user answer, or "" when there is
      // none.
      OptionModule module = new OptionModule();
      module.setType(5);
      module.setContentText("");
      items.add(module);
      if (record != null) {
        RealmList<AnswerBean> user_answers = record.getUserAnswers();
        if (user_answers != null && !user_answers.isEmpty()) {
          AnswerBean bean = user_answers.get(0);
          if (bean != null) {
            String value = bean.getValue();
            module.setContentText(value);
          }
        }
      }
    }
    return items;
  }


  /**
   * Builds the same structures as buildOptionModules but never reads a record, so nothing is
   * selected and every text is "".
   */
  public static List<OptionModule> buildOptionModulesWithoutRecord(QuestionBean question) {
    List<OptionModule> items = new RealmList<>();
    if (question == null) {
      return items;
    }
    int type = question.getType();
    if (type <= 3) {
      List<OptionBean> options = question.getOptions();
      RealmList<AnswerBean> answers = question.getAnswers();
      List<Integer> correct = new ArrayList<>();
      if (answers != null) {
        for (AnswerBean bean : answers) {
          correct.add(bean.getId());
        }
      }
      if (options == null) {
        return items;
      }
      for (int i = 0; i < options.size(); i++) {
        OptionBean option = options.get(i);
        if (option != null) {
          OptionModule module = new OptionModule();
          int id = option.getId();
          module.setOptionId(id);
          module.setType(type);
          boolean rightOption = correct.contains(id);
          module.setRightOption(rightOption);
          module.setOptionText(option.getBody());
          if (i == 0) {
            module.setOptionHeadText("A");
          } else if (i == 1) {
            module.setOptionHeadText("B");
          } else if (i == 2) {
            module.setOptionHeadText("C");
          } else if (i == 3) {
            module.setOptionHeadText("D");
          } else if (i == 4) {
            module.setOptionHeadText("E");
          } else if (i == 5) {
            module.setOptionHeadText("F");
          } else if (i == 6) {
            module.setOptionHeadText("G");
          } else if (i == 7) {
            module.setOptionHeadText("H");
          } else if (i == 8) {
            module.setOptionHeadText("I");
          }
          items.add(module);
        }
      }
      correct.clear();
    } else if (type == 4) {
      RealmList<AnswerBean> answers = question.getAnswers();
      for (int i = 0; i < answers.size(); i++) {
        OptionModule module = new OptionModule();
        module.setFillHeadText((i + 1) + "、");
        module.setType(type);
        items.add(module);
        module.setContentText("");
      }
    } else if (type == 5) {
      OptionModule module = new OptionModule();
      module.setType(5);
      module.setContentText("");
      items.add(module);
    }
    return items;
  }
}
