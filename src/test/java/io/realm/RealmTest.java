package io.realm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.renvenia.lib.common.bean.AnswerBean;
import com.renvenia.lib.common.bean.Mistake;
import com.renvenia.lib.common.bean.QuestionRecord;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;

/**
 * The store the question screens keep their records and mistakes in: re-saving a record by its id, the
 * screens' queries (int and long values on long fields) and deleting.
 */
public class RealmTest {
    private Realm realm;

    @Before
    public void open() {
        Realm.init(null);
        Realm.setDefaultConfiguration(new RealmConfiguration.Builder().name("test-" + System.nanoTime()).schemaVersion(1L).build());
        realm = Realm.getDefaultInstance();
    }

    @Test
    public void copyToRealmOrUpdateReplacesTheRecordWithTheSameId() {
        realm.executeTransaction(r -> r.copyToRealmOrUpdate(record(1L, 7L)));
        QuestionRecord stored = realm.where(QuestionRecord.class).equalTo("questionId", 100L).findFirst();
        // The screens edit a copy of the stored record and save it back.
        QuestionRecord edited = stored.copy();
        edited.setState(2);
        edited.getUserAnswers().add(new AnswerBean(1, "A"));
        realm.executeTransaction(r -> r.copyToRealmOrUpdate(edited));
        edited.setState(3);

        RealmResults<QuestionRecord> all = realm.where(QuestionRecord.class).findAll();
        assertEquals(1, all.size());
        assertSame(stored, all.first());
        assertEquals(2, stored.getState());
        assertEquals("A", stored.getUserAnswers().get(0).getValue());
    }

    @Test
    public void equalToMatchesIntAndLongValuesOfLongFields() {
        realm.executeTransaction(r -> {
            r.copyToRealmOrUpdate(record(1L, 7L));
            r.copyToRealmOrUpdate(record(2L, 8L));
        });
        int groupId = 7;

        assertEquals(1, realm.where(QuestionRecord.class).beginGroup().equalTo("questionGroupId", groupId).and()
                .equalTo("majorId", Integer.valueOf(3)).endGroup().findAll().size());
        assertEquals(2, realm.where(QuestionRecord.class).equalTo("majorId", 3L).findAll().size());
        assertNull(realm.where(QuestionRecord.class).equalTo("questionGroupId", 9).findFirst());
    }

    @Test
    public void deleteFromRealmRemovesThatRowOnly() {
        realm.executeTransaction(r -> r.copyToRealm(Arrays.asList(mistake(1L, 100L), mistake(2L, 101L))));
        Mistake first = realm.where(Mistake.class).equalTo("questionId", 100L).findFirst();

        realm.executeTransaction(r -> first.deleteFromRealm());

        assertNull(realm.where(Mistake.class).equalTo("questionId", 100L).findFirst());
        assertEquals(101L, realm.where(Mistake.class).findAll().first().getQuestionId());
    }

    private static QuestionRecord record(long id, long groupId) {
        return new QuestionRecord(id, 9L, 99L + id, groupId, 3L, 0, new RealmList<>(), false, 1, false);
    }

    private static Mistake mistake(long id, long questionId) {
        Mistake mistake = new Mistake();
        mistake.setId(id);
        mistake.setQuestionId(questionId);
        return mistake;
    }
}
