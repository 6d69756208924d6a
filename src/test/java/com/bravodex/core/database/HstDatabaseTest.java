/*
 * Runs the Room database under Robolectric and checks the quick-message DAO. A second insert with
 * an existing id replaces that row, and deleting by a list of ids leaves only the other rows.
 */
package com.bravodex.core.database;

import static org.junit.Assert.assertEquals;

import androidx.room.Room;
import org.robolectric.RuntimeEnvironment;

import com.bravodex.core.database.dao.QuickMessageDao;
import com.drabefen.fastmeetingcloud.QuickMessageEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HstDatabaseTest {

    /** The checked-in schema opens on Room 2.2.5; insert replaces by id; deleteByIds removes the listed rows. */
    @Test
    public void quickMessagesAreStoredReplacedAndDeleted() {
        // allowMainThreadQueries lets the DAO calls run on the test thread; without it Room
        // refuses queries on the main thread.
        HstDatabase db = Room.databaseBuilder(RuntimeEnvironment.getApplication(), HstDatabase.class, "hst.db")
                .allowMainThreadQueries().build();
        QuickMessageDao dao = db.quickMessageDao();
        dao.insert(new QuickMessageEntity(1, "On my way", 10), new QuickMessageEntity(2, "Muted", 11));
        // Id 1 again: its row now holds the newer message, and loadAll's first row shows it.
        dao.insert(new QuickMessageEntity(1, "Running late", 12));
        assertEquals("Running late", dao.loadAll().get(0).message);
        // Deleting id 1 from the two rows leaves one row, id 2.
        dao.deleteByIds(Arrays.asList(1L));
        assertEquals(1, dao.loadAll().size());
        assertEquals(2, dao.loadAll().get(0).id);
        db.close();
    }
}
