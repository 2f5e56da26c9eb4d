/*
 * Writes one Record through RecordDao into Robolectric's SQLite database, reads it back by its
 * local id, and follows its upload state from 0 to 1 as the cloud id and the sound status are set.
 */
package com.obnovio.sdk.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import com.obnovio.sdk.db.bean.Record;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RecordDaoTest {

    @Test
    public void storesFindsAndMarksUploaded() {
        Context ctx = RuntimeEnvironment.getApplication();
        RecordDao dao = new RecordDao(ctx);
        Record r = new Record();
        r.setLocalrecordid("u1");
        r.setUserid("7");
        r.setDuration(1200000);
        r.setRecordData("{\"fhr1\":[140]}");
        r.setSoundPath("/a.wav");
        long[] rowid = {-1};
        // The returned observable emits the new row id before subscribe returns, so rowid is
        // already filled when the assertion runs.
        dao.addData(ctx, r).subscribe(id -> rowid[0] = id);
        assertTrue(rowid[0] > 0);

        Record found = dao.queryRecord("u1").get(0);
        assertEquals(1200000, found.getDuration());
        assertEquals("{\"fhr1\":[140]}", found.getRecordData());
        // The feeling id and the purpose text were never set above, so these are default values.
        assertEquals(3, found.getFeelingId());
        assertEquals("日常监护", found.getPurposeString());
        assertEquals(1, dao.queryNoUpload("0", "7").size());

        // Gives u1 upload state 1 and cloud id 42; after this the record is found by its cloud id,
        // and the sound status update is keyed on 42.
        dao.updateStatusData("u1", "1", "/a.wav", "42");
        dao.updateStatusTaiyin("42", "1");
        List<Record> uploaded = dao.queryNoUpload("1", "7");
        assertEquals(42L, uploaded.get(0).getCloudRecordId());
        assertEquals(1, uploaded.get(0).getUploadStateTaiyin());
        assertEquals("/a.wav", dao.queryLocalSound("42"));
        assertEquals(0, dao.queryNoUpload("0", "7").size());
    }
}
