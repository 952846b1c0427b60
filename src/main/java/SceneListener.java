/**
 * Single-method callback that is handed a TrainGame scene.
 */
public interface SceneListener {
    public void onSceneChanged(TrainGame scene);
}
