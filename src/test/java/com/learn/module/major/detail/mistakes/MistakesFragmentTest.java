/*
 * Tests the mistakes page (tab 3 of the course detail), which groups the user's wrong questions by
 * section under an all row and a head row holding the auto-delete switch. openMistakes first sets
 * mistakes 301–303 on the server for course 11 and group 201. It then writes matching questions
 * with their section ids into the default Realm, and only after that shows the tab, so the list
 * draws on both. Deletions go through a confirm dialog and are checked in three places: the rows,
 * the server's list from serverMistakes, and the Realm Mistake records from storedMistakes.
 */
package com.learn.module.major.detail.mistakes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;

import com.learn.module.major.MajorTestCase;
import com.learn.module.major.R;
import com.learn.module.question.mistakes.MistakesActivity;
import com.learn.module.major.detail.MajorDetailActivity;
import com.renvenia.lib.common.bean.Mistake;
import com.renvenia.lib.common.bean.QuestionBean;
import com.renvenia.lib.common.bean.SectionBean;
import com.renvenia.lib.common.utils.SpUtils;

import io.realm.Realm;
import io.realm.RealmList;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MistakesFragmentTest extends MajorTestCase {

    private static final String ALL = "全部错题|3题";
    private static final String FIRST = "第一节 会计的概念|2题";
    private static final String SECOND = "第二节 会计要素|1题";

    private RecyclerView list;

    /** Mistakes 301 and 303 (section 1) and 302 (section 2), made earlier; this phone has shown those questions. */
    private void openMistakes() {
        MajorDetailActivity detail = openCourse("基础会计");
        send("/api/v1/user/exam_record/set_mistakes", "{\"major_module_id\":11,\"exam_item_group_id\":201,"
                + "\"is_removing_mistakes\":0,\"mistakes_ids\":[301,302,303]}");
        Realm realm = Realm.getDefaultInstance();
        // Each question gets one section: 301 and 303 in section 1 and 302 in section 2, which
        // gives the counts of 2 and 1.
        realm.executeTransaction(r -> {
            r.copyToRealm(question(301, 1));
            r.copyToRealm(question(302, 2));
            r.copyToRealm(question(303, 1));
        });
        // Each getDefaultInstance is paired with close, here and in storedMistakes.
        realm.close();
        showTab(detail, 3);
        list = page(detail, MistakesFragment.class).getView().findViewById(R.id.rv);
        // The mistakes load after the tab shows, so the test waits for the all row.
        waitFor(() -> rows(list).contains(ALL));
    }

    @Test
    public void showsTheMistakesBySectionAndDeletesASectionsAfterConfirming() {
        openMistakes();
        assertEquals(Arrays.asList("答对后自动移出错题", ALL, FIRST, SECOND), rows(list));

        deleteRow(FIRST);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_mistakes_confirm_tv));
        // Deleting goes through a request, so the test waits until the server holds a single
        // mistake.
        waitFor(() -> serverMistakes().size() == 1);

        assertEquals(Arrays.asList("答对后自动移出错题", "全部错题|1题", SECOND), rows(list));
        assertEquals(Collections.singletonList(302L), serverMistakes());
        // Only 302 is left in the phone's records as well.
        assertEquals("302 ", storedMistakes());
    }

    @Test
    public void nothingIsDeletedWhenTheDialogIsCancelled() {
        openMistakes();

        deleteRow(SECOND);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_mistakes_cancel_tv));

        assertEquals(Arrays.asList("答对后自动移出错题", ALL, FIRST, SECOND), rows(list));
        // After a cancel, the rows and all three stored mistakes stay as they were.
        assertEquals("301 302 303 ", storedMistakes());
    }

    @Test
    public void deletingAllMistakesLeavesTheAllRowEmpty() {
        openMistakes();

        deleteRow(ALL);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_mistakes_confirm_tv));
        waitFor(() -> serverMistakes().isEmpty());

        assertEquals(Arrays.asList("答对后自动移出错题", "全部错题|0题"), rows(list));
        assertEquals("", storedMistakes());
        click(rowWithText(list, "全部错题"));
        // With no mistakes left, the all row opens nothing and shows a toast instead.
        assertEquals("该章节还没有错题", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noMistakesFromTheServerLeaveOnlyTheEmptyAllRow() {
        MajorDetailActivity detail = openCourse("基础会计");
        // A reply with no data must not raise a toast; the page shows only the head and an empty
        // all row.
        server.replyNext("/api/v1/user/exam_record/get_mistakes", "{\"ret\":0,\"res_info\":\"成功\"}");

        showTab(detail, 3);
        list = page(detail, MistakesFragment.class).getView().findViewById(R.id.rv);

        // The lambda returns null until exactly two rows show.
        assertEquals(Arrays.asList("答对后自动移出错题", "全部错题|0题"), waitFor(() -> rows(list).size() == 2 ? rows(list) : null));
        assertEquals(null, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theAutoDeleteSwitchIsKept() {
        openMistakes();
        CheckBox box = list.findViewById(R.id.mistakes_head_cb);
        // The switch starts checked; each read below uses the opposite default, so it proves the
        // value was written rather than defaulted.
        assertTrue(box.isChecked());

        // Tapping the head text toggles the box just as tapping the box does.
        click(list.findViewById(R.id.mistakes_head_tv));
        assertFalse(box.isChecked());
        assertFalse(SpUtils.getInstance().getBoolean("autoDeleteMistake", true));

        click(box);
        assertTrue(SpUtils.getInstance().getBoolean("autoDeleteMistake", false));
    }

    @Test
    public void aSectionOpensItsMistakes() {
        openMistakes();

        click(rowWithText(list, FIRST));

        Intent mistakes = startedScreen();
        assertEquals(MistakesActivity.class.getName(), mistakes.getComponent().getClassName());
        assertEquals(11, mistakes.getIntExtra("majorId", 0));
        SectionBean section = (SectionBean) mistakes.getSerializableExtra("sectionBean");
        assertEquals("第一节 会计的概念", section.getName());
        // The section carries only its own mistake ids, 301 and 303, in that order.
        assertEquals(Arrays.asList(301L, 303L), section.getQuestionIds());
    }

    /** The mistake book the server keeps for the user in the course. */
    private java.util.List<Long> serverMistakes() {
        // Reads data.mistakes_ids from the reply as longs; an empty list means the server holds no
        // mistakes for course 11.
        String body = send("/api/v1/user/exam_record/get_mistakes?major_module_id=11", "{}");
        java.util.List<Long> ids = new java.util.ArrayList<>();
        for (com.google.gson.JsonElement id : com.google.gson.JsonParser.parseString(body).getAsJsonObject()
                .getAsJsonObject("data").getAsJsonArray("mistakes_ids")) {
            ids.add(id.getAsLong());
        }
        return ids;
    }

    private void deleteRow(String row) {
        // Only opens the confirm dialog; the caller then picks confirm or cancel.
        click(rowWithText(list, row).findViewById(R.id.mistakes_rv_item_delete_iv));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
    }

    private static QuestionBean question(long id, int sectionId) {
        SectionBean section = new SectionBean();
        section.setId(sectionId);
        RealmList<SectionBean> sections = new RealmList<>();
        sections.add(section);
        QuestionBean question = new QuestionBean();
        question.setId(id);
        question.setSections(sections);
        return question;
    }

    /** The question ids of the mistakes this phone keeps for student01 in the course. */
    private static String storedMistakes() {
        Realm realm = Realm.getDefaultInstance();
        StringBuilder out = new StringBuilder();
        // Lists the ids in the query's result order, each followed by a space; the tests expect
        // 301 302 303 before any delete.
        for (Mistake m : realm.where(Mistake.class).equalTo("userId", 10001L).and().equalTo("majorId", 11).findAll()) {
            out.append(m.getQuestionId()).append(' ');
        }
        realm.close();
        return out.toString();
    }
}
