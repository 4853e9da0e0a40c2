// Stands for android-video-trimmer's trim options object (com.github.a914-gowtham, served only by
// JitPack), handed to TrimVideo's builder. Its callers set no option.
package trimmer;

public class TrimCallback {
}
