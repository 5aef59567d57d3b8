/*
 * Stores charging footprint rows (scene, status, cycle step, time in seconds and a settled flag)
 * in SQLite, and sends every read and write through one single-thread executor so they run one at
 * a time in submission order. Callers share one instance from obtain. insert reports back through
 * a callback, while findById, queryFootprints, settleUpTo and rawQuery2 block until their task
 * finishes. Each time the database opens it deletes rows older than seven days. New rows start as
 * settled 1, and settleUpTo marks rows as 2. close is queued behind any work already submitted.
 */
package unnamed

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.os.Handler
import android.util.Log
import java.util.concurrent.Callable
import java.util.concurrent.Executors

class FootprintDatabase private constructor(context: Context)
  : SQLiteOpenHelper(context.applicationContext, "ChargingFootprint", null, 1) {

  /**
   * One worker thread means queries and writes never overlap. Blocking callers wait here until
   * earlier tasks are done.
   */
  private val executor = Executors.newSingleThreadExecutor()

  companion object {

    private var instance: FootprintDatabase? = null

    // Synchronized so two threads can't each create a helper. Later calls reuse the first instance
    // and ignore their context.
    @Synchronized
    fun obtain(context: Context): FootprintDatabase {
      val db = instance ?: FootprintDatabase(context)
      instance = db
      return db
    }
  }

  override fun onCreate(db: SQLiteDatabase) {
    db.execSQL("""create table charging_footprint (
            _id integer primary key autoincrement not null,
            scene integer,
            charging_status integer not null,
            cycle_step integer not null,
            time integer not null,
            settled integer not null default 1
            );""")
    db.execSQL("create index idx_time on charging_footprint(time);")
  }

  override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
  }

  override fun onOpen(db: SQLiteDatabase) {
    // Cutoff is now minus 604800 seconds. For example, at 1,000,000 s rows with time below 395,200
    // are removed. This runs whenever writableDatabase opens a connection.
    db.delete("charging_footprint", "time < ?", arrayOf((System.currentTimeMillis() / 1000 - 3600 * 24 * 7).toString()))
  }

  override fun close() {
    // Posting super.close to the executor lets queued inserts and queries finish before the
    // connection is released.
    executor.execute { super.close() }
  }

  /**
   * Reads columns by name, so it works with the full-row queries used here. _id, time and settled
   * are set after construction.
   */
  private fun cursorToFootprint(cursor: Cursor): Footprint {
    val footprint = Footprint(
        cursor.getInt(cursor.getColumnIndex("scene")),
        cursor.getInt(cursor.getColumnIndex("charging_status")),
        cursor.getInt(cursor.getColumnIndex("cycle_step")))
    footprint.setId(cursor.getInt(cursor.getColumnIndex("_id")))
    footprint.setTime(cursor.getInt(cursor.getColumnIndex("time")))
    footprint.setSettled(cursor.getInt(cursor.getColumnIndex("settled")))
    return footprint
  }

  /**
   * Runs on the executor and returns at once. rowId is -1 if SQLite rejects the row. If a handler
   * is given, the callback runs on its thread; otherwise it runs on the executor thread.
   */
  fun insert(footprint: Footprint, handler: Handler? = null, callback: ((Long) -> Unit)? = null) {
    executor.execute {
      try {
        val db = writableDatabase
        val values = ContentValues(3)
        values.put("scene", footprint.getScene())
        values.put("charging_status", footprint.getStatus())
        values.put("cycle_step", footprint.getCycleStep())
        // A time of zero or less is replaced by the current epoch seconds.
        values.put("time", if (footprint.getTime() > 0) footprint.getTime() else (System.currentTimeMillis() / 1000).toInt())
        values.put("settled", footprint.getSettled())
        val rowId = db.insert("charging_footprint", null, values)
        handler?.post { callback?.invoke(rowId) } ?: callback?.invoke(rowId)
      } catch (e: Exception) {
        Log.e("ChargingFootprintDb", e.message, e)
        // On an exception the callback runs directly on the executor thread with -1, even when a
        // handler was given.
        callback?.invoke(-1)
      }
    }
  }

  /**
   * Blocks the caller until the query runs. It returns null both when no row matches and when the
   * query throws.
   */
  fun findById(id: String): Footprint? {
    try {
      val future = executor.submit(Callable {
        val cursor = writableDatabase.query("charging_footprint", null, "_id = ?", arrayOf(id), null, null, null)
        val footprint = if (cursor.moveToFirst()) cursorToFootprint(cursor) else null
        cursor.close()
        return@Callable footprint
      })
      return future.get()
    } catch (e: Exception) {
      Log.e("ChargingDb", e.message, e)
    }
    return null
  }

  fun findById(id: Long) = findById(id.toString())

  /**
   * Each bound or value list only adds a filter when it is positive or non-empty. With every
   * filter off, the selection is empty and all rows match up to limit. Returns the rows as an
   * array.
   */
  @Suppress("UNCHECKED_CAST")
  fun queryFootprints(
      id: Pair<Int, Int>,
      scene: Array<Int>,
      status: Array<Int>,
      cycleStep: Array<Int>,
      time: Pair<Int, Int>,
      settled: Int,
      ascending: Boolean,
      limit: Int) = executor.submit(Callable {
    val list = ArrayList<Footprint>()
    val exps = ArrayList<String>()
    val args = ArrayList<String>()
    val (idFrom, idTo) = id
    if (idFrom > 0) {
      exps.add("_id >= ?")
      args.add(idFrom.toString())
    }
    if (idTo > 0) {
      exps.add("_id < ?")
      args.add(idTo.toString())
    }
    if (scene.isNotEmpty()) {
      // The placeholders and the appended args must be added in this same order as the conditions,
      // so each ? lines up with its value.
      exps.add("scene in (${PlaceholderJoiner(args, scene)})")
    }
    if (status.isNotEmpty()) {
      exps.add("charging_status in (${PlaceholderJoiner(args, status)})")
    }
    if (cycleStep.isNotEmpty()) {
      exps.add("cycle_step in (${PlaceholderJoiner(args, cycleStep)})")
    }
    val (timeFrom, timeTo) = time
    if (timeFrom > 0) {
      exps.add("time >= ?")
      args.add(timeFrom.toString())
    }
    if (timeTo > 0) {
      exps.add("time < ?")
      args.add(timeTo.toString())
    }
    // settled 0 or less means any settled state. 1 or 2 selects that state.
    if (settled > 0) {
      exps.add("settled = ?")
      args.add(settled.toString())
    }
    val order = if (ascending) "asc" else "desc"
    // With any time bound, rows sort by time first and then _id; e.g. ascending false gives "time desc,
    // _id desc".
    val timeOrder = if (timeFrom > 0 || timeTo > 0) "time $order," else ""
    val db = writableDatabase
    val cursor = db.query(
        "charging_footprint",
        null,
        exps.joinToString(" and "),
        args.toTypedArray(),
        null,
        null,
        "$timeOrder _id $order",
        limit.toString())
    while (cursor.moveToNext()) {
      list.add(cursorToFootprint(cursor))
    }
    cursor.close()
    list.toTypedArray<Footprint>()
  }).get()

  /**
   * Marks every row with _id up to and including maxId as settled 2 and returns the updated count.
   */
  fun settleUpTo(maxId: Int) = executor.submit(Callable {
    val db = writableDatabase
    val values = ContentValues(1)
    values.put("settled", 2)
    db.update("charging_footprint", values, "_id <= ?", arrayOf(maxId.toString()))
  }).get()

  /**
   * Reads every column of each result row as an int. After the read, close is queued behind this
   * task.
   */
  fun rawQuery2(sql: String) = executor.submit(Callable {
    try {
      val db = writableDatabase
      val cursor = db.rawQuery(sql, null)
      val list = ArrayList<Array<Int>>()
      while (cursor.moveToNext()) {
        list.add(Array(cursor.columnCount) {
          cursor.getInt(it)
        })
      }
      cursor.close()

      list.toTypedArray()
    } finally {
      close()
    }
  }).get()

  // Appends each value to the selection args and returns a matching "?,?,..." list
  private object PlaceholderJoiner : Function2<MutableList<String>, Array<out Any>, String> {
    // For example, values [1, 3] append "1" and "3" to args and return "?,?".
    override fun invoke(args: MutableList<String>, values: Array<out Any>): String {
      return values.map {
        args.add(it.toString())
        "?"
      }.joinToString(",")
    }
  }

  /**
   * Equality and hash use only scene, status and cycleStep. Rows that differ only in id, time or
   * settled are equal.
   */
  class Footprint(private var scene: Int, private var status: Int, private var cycleStep: Int) {

    private var id: Int = 0
    private var time: Int = 0
    private var settled: Int = 1

    fun getScene() = scene

    fun getStatus() = status

    fun getCycleStep() = cycleStep

    fun getTime() = time

    fun setTime(value: Int) {
      time = value
    }

    fun getSettled() = settled

    fun setSettled(value: Int) {
      settled = value
    }

    fun getSceneValue(): Int = scene

    fun getStatusValue(): Int = status

    fun getCycleStepValue(): Int = cycleStep

    fun getId() = id

    fun setId(id: Int) {
      this.id = id
    }

    override fun toString(): String {
      return "ChargingFootprint(scene=$scene, status=$status, cycleStep=$cycleStep)"
    }

    override fun equals(other: Any?): Boolean {
      return this === other ||
          other is Footprint &&
          this.scene == other.scene &&
          this.status == other.status &&
          this.cycleStep == other.cycleStep
    }

    override fun hashCode(): Int {
      // For example, scene 1, status 2 and cycleStep 3 give (31+2)*31+3 = 1026.
      return (31 * scene + status) * 31 + cycleStep
    }
  }
}
