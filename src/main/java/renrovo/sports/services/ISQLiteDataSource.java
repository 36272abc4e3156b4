/*
 * Contract for a SQLite-backed store: add, membership checks, deletion and field-based queries,
 * with open and close managing the database handle between calls.
 */
package renrovo.sports.services;

import android.database.SQLException;

import java.util.List;

public interface ISQLiteDataSource {

    public void add(Object obj, Object parameter);
    public boolean contains(Object obj);
    public boolean contains(String fieldName, String fieldValue);
    public void close();
    public void delete(Object obj);
    public List<? extends Object> getAll();
    public List<? extends Object> getFiltered(String fieldName, String fieldValue);
    public boolean ifExistsID(Object oid);
    public void open() throws SQLException;

}
