/*
 * Tests DatabaseHelper's per-chat tables on a Robolectric application context. It reads a 25-row
 * chat back in pages of ten, with the page number passed as a string. It also looks up a row in a
 * table that was never created and checks whether that table exists before and after creating it.
 */
package com.renvenix.prompt.intenalDatabase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.renvenix.prompt.model.ChatModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

    /** The chat cache's pages: page N gives rows (N-1)*10 to N*10-1, newest first. */
    @Test
    public void chatCachePagesByTen() {
        DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
        db.createNewTable("chat_1_2");
        // Ids 1 to 25 get creation times one second apart. Insertion order, id order and time
        // order therefore agree, and the expected lists rely on that.
        for (int i = 1; i <= 25; i++) {
            ChatModel.ResultDatum row = new ChatModel.ResultDatum();
            row.setMessageId("" + i);
            row.setMessageCreated(String.format("2024-01-01 10:00:%02d", i));
            db.insertChatRecord(row, "chat_1_2");
        }
        // Page "1" gives the ten newest, 25 down to 16. Page "3" holds only the five left over, 5
        // down to 1.
        assertEquals(List.of("25", "24", "23", "22", "21", "20", "19", "18", "17", "16"), ids(db.getAllChatList("chat_1_2", "1")));
        assertEquals(List.of("15", "14", "13", "12", "11", "10", "9", "8", "7", "6"), ids(db.getAllChatList("chat_1_2", "2")));
        assertEquals(List.of("5", "4", "3", "2", "1"), ids(db.getAllChatList("chat_1_2", "3")));
    }

    /** A missing chat table: a row lookup finds nothing; a table check also works without reopening the database. */
    @Test
    public void missingChatTable() {
        DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
        // Asking for a message in a table that was never created gives null instead of throwing.
        assertNull(db.getChatObject(DatabaseHelper.KEY_CHAT_MSG_ID, "1", "chat_3_4"));
        assertFalse(db.isTableExists("chat_3_4", false));
        db.createNewTable("chat_3_4");
        // The same helper instance sees the table right after createNewTable, with no new
        // DatabaseHelper built in between.
        assertTrue(db.isTableExists("chat_3_4", false));
    }

    /**
     * Keeps the rows' order, so the list assertions check the ordering as well as the ids.
     */
    private static List<String> ids(List<ChatModel.ResultDatum> rows) {
        List<String> ids = new ArrayList<>();
        for (ChatModel.ResultDatum row : rows) ids.add(row.getMessageId());
        return ids;
    }
}
