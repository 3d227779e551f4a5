/*
 * Checks the watched-history store against a real database opened in the Robolectric application.
 * Records go in through updateDataItem and come back through getDataList; the tests cover the
 * play-info id carried into each list item and records that share an epgId but differ in play-info
 * id.
 */
package com.zalritix.istouch.client.screenmoving.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.zalritix.istouch.client.screenmoving.data.WatchedData;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The watched history, keyed by programme (epgId) and play info (playinfoid). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WatchedRecordTest {
    /**
     * Each test gets a fresh store object; setup fails the test unless open returns true, and
     * teardown closes it.
     */
    private final WatchedRecord record = new WatchedRecord();

    @Before
    public void open() {
        assertTrue(record.open(RuntimeEnvironment.getApplication()));
    }

    @After
    public void close() {
        record.close();
    }

    @Test
    public void theListGivesEachRecordItsPlayInfo() {
        assertTrue(record.updateDataItem(watched("e1", "p1")));
        assertEquals("p1", record.getDataList().get(0).mObjectId);
    }

    @Test
    public void anotherPlayInfoOfTheSameProgrammeIsKept() {
        assertTrue(record.updateDataItem(watched("e1", "p1")));
        assertTrue(record.updateDataItem(watched("e1", "p2")));
        // Storing the same pair twice still reports success, yet the size check below expects two
        // records, not three, so the repeat adds no row.
        assertTrue(record.updateDataItem(watched("e1", "p2")));
        List<WatchedData> list = record.getDataList();
        assertEquals(2, list.size());
        assertEquals("e1", list.get(1).mEpgId);
    }

    private static WatchedData watched(String epgId, String playInfoId) {
        WatchedData data = new WatchedData();
        data.mEpgId = epgId;
        data.mObjectId = playInfoId;
        data.mDatePoint = "600";
        data.mTitleData.mTitle = "新闻直播间";
        return data;
    }
}
