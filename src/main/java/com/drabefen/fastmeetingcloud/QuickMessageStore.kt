/*
 * Converts between the repository's QuickMessage and the Room QuickMessageEntity, and wraps each
 * DAO call in a cold Observable. Nothing runs until subscription, and each subscription runs the
 * call again. All stores share one database built on first use.
 */
package com.drabefen.fastmeetingcloud

import androidx.room.Room
import com.bravodex.core.data.QuickMessageRepository
import com.bravodex.core.database.HstDatabase
import io.reactivex.Observable

/**
 * The chat's quick messages in the app's Room database (HstDatabase, file hst.db); each call runs
 * its query when subscribed.
 */
class QuickMessageStore : QuickMessageRepository {

    /**
     * Built when the store is constructed, so AppContextHolder must already hold a context.
     */
    private val dao = database().quickMessageDao()

    override fun getQuickMessages(): Observable<List<QuickMessage>> =
        Observable.fromCallable<List<QuickMessage>> {
            dao.loadAll().map { QuickMessage(it.id, it.message, it.modifyTime) }
        }

    override fun insert(vararg quickMessage: QuickMessage): Observable<List<Long>> =
        Observable.fromCallable<List<Long>> { dao.insert(*entities(quickMessage)) }

    override fun delete(vararg quickMessage: QuickMessage): Observable<Int> =
        Observable.fromCallable<Int> { dao.delete(*entities(quickMessage)) }

    override fun update(vararg quickMessage: QuickMessage): Observable<Int> =
        Observable.fromCallable<Int> { dao.update(*entities(quickMessage)) }

    private fun entities(messages: Array<out QuickMessage>) =
        messages.map { QuickMessageEntity(it.id, it.message, it.modifyTime) }.toTypedArray()

    companion object {
        @Volatile
        private var instance: HstDatabase? = null

        // Double-checked lock: the volatile read skips the lock once the database is built, and
        // the second check inside stops two threads from building two databases.
        private fun database(): HstDatabase = instance ?: synchronized(this) {
            instance ?: Room.databaseBuilder(AppContextHolder.getInstance().context,
                HstDatabase::class.java, "hst.db").build().also { instance = it }
        }
    }
}
