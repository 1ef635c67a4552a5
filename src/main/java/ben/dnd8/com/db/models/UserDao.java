package ben.dnd8.com.db.models;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Single;

/**
 * Every method returns a deferred Rx source; Room runs the statement when it is subscribed, and
 * refuses to do so on the main thread. "Current" means the row whose active flag is set.
 */
@Dao
public interface UserDao {

    /**
     * Emits the logged-in user, or fails with EmptyResultSetException when nobody is logged in.
     */
    @Query("SELECT * FROM user WHERE active = 1 LIMIT 1")
    Single<User> getCurrentUser();

    /**
     * A user who logs in again replaces the row stored under the same id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    Completable addUser(User user);

    /**
     * Writes the user's profile over the current user's row; the exam region and the unlocked
     * tests, which the profile screens do not hold, stay as stored.
     */
    default Completable updateUser(User user) {
        return getCurrentUser().flatMapCompletable(stored -> {
            user.setCityName(stored.getCityName());
            user.setAuthenticIDs(stored.getAuthenticIDs());
            return replaceUser(user);
        });
    }

    /**
     * Writes every column of the row with the user's id.
     */
    @Update
    Completable replaceUser(User user);

    @Query("UPDATE user SET mobile = :mobile WHERE active = 1")
    Completable updateMobile(String mobile);

    @Query("UPDATE user SET city_name = :cityName WHERE active = 1")
    Completable updateCity(String cityName);

    @Query("UPDATE user SET authentic_ids = :authenticIDs WHERE active = 1")
    Completable updateAuthenticIDs(String authenticIDs);

    @Query("UPDATE user SET active = 0 WHERE active = 1")
    Completable logoutCurrentUser();

    @Query("UPDATE user SET active = 0")
    Completable logoutAllUsers();

    @Query("DELETE FROM user WHERE active = 1")
    Completable deleteCurrentUser();
}
