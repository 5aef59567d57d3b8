/*
 * Tests FootprintDatabase against a fresh Robolectric database in each test. insert blocks until
 * the asynchronous insert callback hands back the new id. query maps results to ids, and its
 * defaults set no filter. The tests cover filtered and ordered queries, settling, raw queries, and
 * the pruning of old rows that happens when the database is reopened. The last test swaps in a
 * mocked SQLiteDatabase so it can check that cursors are closed.
 */
package unnamed

import android.database.MatrixCursor
import android.database.sqlite.SQLiteDatabase
import android.os.Handler
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.mockito.ArgumentMatchers.any
import org.mockito.ArgumentMatchers.anyString
import org.mockito.Mockito.doReturn
import org.mockito.Mockito.mock
import org.mockito.Mockito.spy
import org.mockito.Mockito.verify
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import unnamed.FootprintDatabase.Footprint
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class FootprintDatabaseTest {
    /**
     * Seconds since the epoch, the unit the time values use throughout these tests.
     */
    private val now = (System.currentTimeMillis() / 1000).toInt()
    private lateinit var db: FootprintDatabase

    @Before
    fun setUp() {
        // The helper is kept for the process: each test opens its own application's database.
        FootprintDatabase::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        db = FootprintDatabase.obtain(RuntimeEnvironment.getApplication())
    }

    /**
     * The latch lets the callback arrive on any thread. If it never fires within 5 seconds, the
     * helper returns 0 instead of failing.
     */
    private fun insert(scene: Int, status: Int, step: Int, time: Int, settled: Int = 1): Int {
        val footprint = Footprint(scene, status, step)
        footprint.setTime(time)
        footprint.setSettled(settled)
        val latch = CountDownLatch(1)
        var id = 0L
        db.insert(footprint) {
            id = it
            latch.countDown()
        }
        latch.await(5, TimeUnit.SECONDS)
        return id.toInt()
    }

    /**
     * A pair of zeros, empty arrays and settled 0 each leave their condition out, as query()
     * returning all five rows shows. Limit 10 is above any row count used here.
     */
    private fun query(id: Pair<Int, Int> = 0 to 0, scene: Array<Int> = arrayOf(), status: Array<Int> = arrayOf(),
                      step: Array<Int> = arrayOf(), time: Pair<Int, Int> = 0 to 0, settled: Int = 0,
                      ascending: Boolean = true, limit: Int = 10) =
            db.queryFootprints(id, scene, status, step, time, settled, ascending, limit).map { it.getId() }

    @Test
    fun insertHandsIdOnHandlerThreadAndFindsIt() {
        var thread: Thread? = null
        var id = 0L
        // The callback is posted to the main looper, so it runs only when the looper is idled
        // below.
        db.insert(Footprint(4, 5, 6), Handler(Looper.getMainLooper())) {
            thread = Thread.currentThread()
            id = it
        }
        assertNull(db.findById(99L))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(Looper.getMainLooper().thread, thread)

        val found = db.findById(id)!!
        assertEquals(Footprint(4, 5, 6), found)
        assertEquals(id.toInt(), found.getId())
        assertEquals(1, found.getSettled())
        // No time was set on this footprint, so the insert is expected to stamp the current time,
        // within 5 seconds.
        assertEquals(now.toDouble(), found.getTime().toDouble(), 5.0)
    }

    @Test
    fun queryAppliesEachConditionOrderAndLimit() {
        // On a fresh database the ids are 1 to 5 in this order, with times -100, -50, -300, -10
        // and -200 seconds from now.
        insert(1, 1, 1, now - 100)
        insert(2, 1, 2, now - 50, settled = 2)
        insert(1, 2, 3, now - 300)
        insert(3, 2, 1, now - 10, settled = 2)
        insert(1, 1, 2, now - 200)

        assertEquals(listOf(1, 2, 3, 4, 5), query())
        assertEquals(listOf(5, 4), query(ascending = false, limit = 2))
        // Ids 2 to 4 give 2 and 3, so the upper bound is exclusive.
        assertEquals(listOf(2, 3), query(id = 2 to 4))
        assertEquals(listOf(1, 3, 5), query(scene = arrayOf(1)))
        assertEquals(listOf(1, 5), query(scene = arrayOf(1), status = arrayOf(1)))
        assertEquals(listOf(1, 2, 4, 5), query(step = arrayOf(1, 2)))
        assertEquals(listOf(2, 4), query(settled = 2))
        // The window keeps rows 1 (-100) and 5 (-200) and excludes row 2 at -50, the upper bound.
        // Once a time range is given, the order follows time, not id, so ascending gives 5 before
        // 1.
        assertEquals(listOf(5, 1), query(time = now - 250 to now - 50))
        assertEquals(listOf(1, 5), query(time = now - 250 to now - 50, ascending = false))
    }

    @Test
    fun settleRawQueryAndReopenDropsOldRows() {
        insert(1, 1, 1, now - 100)
        insert(2, 1, 1, now - 100, settled = 2)
        insert(1, 2, 1, now - 100)
        val old = insert(1, 1, 1, now - 8 * 24 * 3600)

        // Row 2 was already settled, yet the count is 3, so it counts every row up to id 3 and not
        // only the rows that changed.
        assertEquals(3, db.settleUpTo(3))
        assertEquals(listOf(1, 2, 3), query(settled = 2))

        val rows = db.rawQuery2("select scene, count(*) from charging_footprint group by scene order by scene")
        // Scene 1 still counts three rows, including the eight-day-old row 4, so no pruning has
        // happened yet.
        assertEquals(listOf(listOf(1, 3), listOf(2, 1)), rows.map { it.toList() })
        // rawQuery2 closed the database: opening it again drops rows older than seven days
        assertNull(db.findById(old.toLong()))
        // Row 1 is only 100 seconds old, so it survives the reopen.
        assertNotNull(db.findById(1L))
    }

    @Test
    fun queriesCloseTheirCursors() {
        val cursors = List(2) {
            // Spies on cursors that have the table's six columns and one row, so verify can check
            // that close was called.
            spy(MatrixCursor(arrayOf("_id", "scene", "charging_status", "cycle_step", "time", "settled")))
                    .apply { addRow(arrayOf(1, 1, 1, 1, now, 1)) }
        }
        val database = mock(SQLiteDatabase::class.java)
        // anyString matches no null, so this answer relies on queryFootprints passing non-null
        // table, selection, order and limit strings.
        doReturn(cursors[0]).`when`(database).query(anyString(), any(), anyString(), any(), any(), any(), anyString(), anyString())
        doReturn(cursors[1]).`when`(database).rawQuery(anyString(), any())
        val helper = spy(db)
        // Both methods must reach the database through writableDatabase for the mocked cursors to
        // be used.
        doReturn(database).`when`(helper).writableDatabase

        assertEquals(1, helper.queryFootprints(0 to 0, arrayOf(), arrayOf(), arrayOf(), 0 to 0, 0, true, 10).size)
        assertEquals(1, helper.rawQuery2("select * from charging_footprint").size)
        cursors.forEach { verify(it).close() }
    }
}
