// Stands for the Firebase app instance (firebase-common's FirebaseApp, not on this build's class path):
// only the persistence key that names per-app storage.
package platform;

public interface AppInstance {
    String getPersistenceKey();
}
