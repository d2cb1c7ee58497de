package recorder;

/**
 * Recorder callbacks: g start, l complete, k error (code, reason), f pause, i resume.
 */
public interface d_2 {
    void g();

    void l();

    void k(int errorCode, String reason);

    void f();

    void i();
}
