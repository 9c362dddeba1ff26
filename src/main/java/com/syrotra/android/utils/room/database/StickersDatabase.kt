package com.syrotra.android.utils.room.database

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.syrotra.android.model.WhoLikeMeModel
import com.syrotra.android.utils.room.dao.StickersDao
import com.syrotra.android.utils.room.entity.StickersData

/**
 * A schema change needs a higher version, and existing data is then dropped because migration is
 * destructive.
 */
@Database(entities = [StickersData::class, WhoLikeMeModel::class], version = 1)
abstract class StickersDatabase : RoomDatabase(){
    abstract fun stickerDao(): StickersDao

    companion object {
        @Volatile
        private var instance: StickersDatabase? = null

        fun getInstance(context: Context): StickersDatabase? {
            if(instance == null) {
                synchronized(StickersDatabase::class){
                    // Uses the application context so the cached instance is not tied to the
                    // caller's Activity.
                    instance = instance ?: Room.databaseBuilder(context.applicationContext, StickersDatabase::class.java, "stickersDb.db")
                        .allowMainThreadQueries() // main thread에서 쿼리를 할 수 있게 함. (보통 room은 thread에서 쿼리를 하는 것을 권장)
                        .fallbackToDestructiveMigration() // 디비 스키마가 변경됬을 때, 그냥 데이터베이스를 삭제하고 다시 생성한다. 실제로는 쓰는 것이 UX 품질에 좋지 않음
                        .build()
                }
            }
            return instance
        }

        /**
         * Closes the database; the next getInstance call builds a new database object.
         */
        fun destroyInstance() {
            instance?.close()
            instance = null
        }
    }
}
