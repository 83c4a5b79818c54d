// Stand-in for Realm's io.realm.Realm: an in-memory object store, one per configuration name, kept for the app's run.
package io.realm;

import android.content.Context;

import io.realm.annotations.Ignore;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.locks.ReentrantLock;

public class Realm {
    private static final Map<String, Store> STORES = new HashMap<>();
    private static RealmConfiguration defaultConfiguration;

    private final Store store;
    private boolean closed;

    private Realm(Store store) {
        this.store = store;
    }

    /**
     * Does nothing here, so getDefaultInstance still needs setDefaultConfiguration; in Realm, init
     * also sets up a default configuration.
     */
    public static void init(Context context) {
    }

    public static void setDefaultConfiguration(RealmConfiguration configuration) {
        if (configuration == null) {
            throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        }
        defaultConfiguration = configuration;
    }

    public static Realm getDefaultInstance() {
        RealmConfiguration configuration = defaultConfiguration;
        if (configuration == null) {
            throw new IllegalStateException("Call `Realm.init(Context)` and `Realm.setDefaultConfiguration()` before calling this method.");
        }
        synchronized (STORES) {
            Store store = STORES.get(configuration.name);
            if (store == null) {
                store = new Store();
                STORES.put(configuration.name, store);
            }
            // Each call gives a new instance over the shared store, and nothing ties it to a
            // thread; Realm returns a cached, reference-counted instance per thread and throws
            // when another thread uses it.
            return new Realm(store);
        }
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        checkOpen();
        return new RealmQuery<>(this, clazz);
    }

    /** Writes hold the store's lock, so a transaction's writes are not interleaved with another thread's. */
    public void beginTransaction() {
        checkOpen();
        store.lock.lock();
    }

    public void commitTransaction() {
        checkOpen();
        store.lock.unlock();
    }

    public void executeTransaction(Transaction transaction) {
        beginTransaction();
        try {
            transaction.execute(this);
        } finally {
            commitTransaction();
        }
    }

    /** Stores a copy of the object (a new row, whatever its fields) and returns the stored copy. */
    public <E extends RealmObject> E copyToRealm(E object) {
        // No open transaction is needed here; Realm throws IllegalStateException for a write
        // outside one.
        checkOpen();
        store.lock.lock();
        try {
            // A second row with the same id is simply added; Realm throws
            // RealmPrimaryKeyConstraintException when the primary key already exists.
            E copy = copyOf(object);
            table(object.getClass()).add(copy);
            return copy;
        } finally {
            store.lock.unlock();
        }
    }

    public <E extends RealmObject> List<E> copyToRealm(Iterable<E> objects) {
        List<E> stored = new ArrayList<>();
        for (E object : objects) {
            stored.add(copyToRealm(object));
        }
        return stored;
    }

    /**
     * Stores a copy of the object, or, when a stored object of the class has the same {@code id} field,
     * copies the fields into that stored object. Classes without an {@code id} field are always added.
     * An object that is already stored is returned as it is.
     */
    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        checkOpen();
        if (object.table != null) {
            return object;
        }
        store.lock.lock();
        try {
            // The key is any field named id, and a class without one is just added; Realm needs a
            // @PrimaryKey and throws IllegalArgumentException without it.
            Field key = field(object.getClass(), "id", false);
            if (key != null) {
                Object id = read(key, object);
                for (RealmObject stored : table(object.getClass()).rows) {
                    if (stored.getClass() == object.getClass() && Objects.equals(id, read(key, stored))) {
                        copyFields(object, stored);
                        @SuppressWarnings("unchecked") E existing = (E) stored;
                        return existing;
                    }
                }
            }
            return copyToRealm(object);
        } finally {
            store.lock.unlock();
        }
    }

    public void close() {
        closed = true;
    }

    private void checkOpen() {
        if (closed) {
            throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
        }
    }

    /** The stored objects of a class, in insertion order, as a snapshot. */
    List<RealmObject> rows(Class<?> clazz) {
        checkOpen();
        store.lock.lock();
        try {
            return new ArrayList<>(table(clazz).rows);
        } finally {
            store.lock.unlock();
        }
    }

    private Table table(Class<?> clazz) {
        Table table = store.tables.get(clazz);
        if (table == null) {
            table = new Table(store);
            store.tables.put(clazz, table);
        }
        return table;
    }

    /** A deep copy, through nested objects and lists, leaving @Ignore fields at their defaults. */
    @SuppressWarnings("unchecked")
    private static <E extends RealmObject> E copyOf(E object) {
        try {
            E copy = (E) object.getClass().getDeclaredConstructor().newInstance();
            copyFields(object, copy);
            return copy;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(object.getClass().getName() + " needs a no-argument constructor", e);
        }
    }

    private static void copyFields(RealmObject from, RealmObject to) {
        for (Class<?> c = from.getClass(); c != RealmObject.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int modifiers = f.getModifiers();
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || f.isAnnotationPresent(Ignore.class)) {
                    continue;
                }
                f.setAccessible(true);
                try {
                    f.set(to, copyValue(f.get(from)));
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    private static Object copyValue(Object value) {
        if (value instanceof RealmObject) {
            return copyOf((RealmObject) value);
        }
        if (value instanceof RealmList) {
            RealmList<Object> list = new RealmList<>();
            for (Object element : (RealmList<?>) value) {
                list.add(copyValue(element));
            }
            return list;
        }
        return value;
    }

    /** The field of that name declared by the class or a superclass below RealmObject. */
    static Field field(Class<?> clazz, String name, boolean required) {
        for (Class<?> c = clazz; c != RealmObject.class && c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                if (!Modifier.isStatic(f.getModifiers()) && !f.isAnnotationPresent(Ignore.class)) {
                    f.setAccessible(true);
                    return f;
                }
            } catch (NoSuchFieldException ignored) {
                // look in the superclass
            }
        }
        if (required) {
            throw new IllegalArgumentException("Invalid query: field '" + name + "' does not exist in class " + clazz.getSimpleName());
        }
        return null;
    }

    static Object read(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    public interface Transaction {
        void execute(Realm realm);
    }

    private static final class Store {
        final ReentrantLock lock = new ReentrantLock();
        final Map<Class<?>, Table> tables = new HashMap<>();
    }

    /** The stored objects of one class. */
    static final class Table {
        private final Store store;
        final List<RealmObject> rows = new ArrayList<>();

        Table(Store store) {
            this.store = store;
        }

        void add(RealmObject object) {
            rows.add(object);
            object.table = this;
        }

        void remove(RealmObject object) {
            store.lock.lock();
            try {
                for (int i = 0; i < rows.size(); i++) {
                    if (rows.get(i) == object) {
                        rows.remove(i);
                        break;
                    }
                }
                object.table = null;
            } finally {
                store.lock.unlock();
            }
        }
    }
}
