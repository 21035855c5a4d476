package app.info;

/** Writes a settings file with the changes made since its last write. */
public final class SaveRunnable implements Runnable {
  private final FileStore store;

  public SaveRunnable(FileStore store) {
    this.store = store;
  }

  @Override
  public void run() {
    // Cleared first, so a change made while writing schedules another write.
    store.saveScheduled.set(false);
    store.pendingWrites.set(0);
    store.save();
  }
}
