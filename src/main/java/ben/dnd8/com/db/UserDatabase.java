package ben.dnd8.com.db;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import ben.dnd8.com.db.models.User;
import ben.dnd8.com.db.models.UserDao;

/**
 * The app's local database, holding the signed-in accounts. One instance per process, built on
 * first use from the application context.
 */
@Database(entities = {User.class}, version = 1, exportSchema = false)
public abstract class UserDatabase extends RoomDatabase {
    private static final String DATABASE_NAME = "user.db";

    private static volatile UserDatabase sInstance;

    public abstract UserDao userDao();

    public static UserDatabase getInstance(Context context) {
        if (sInstance == null) {
            synchronized (UserDatabase.class) {
                if (sInstance == null) {
                    sInstance = Room.databaseBuilder(context.getApplicationContext(), UserDatabase.class, DATABASE_NAME)
                            .build();
                }
            }
        }
        return sInstance;
    }
}
