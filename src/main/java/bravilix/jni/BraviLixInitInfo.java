package bravilix.jni;

/**
 * Passed with BraviLixAccessInfo to LoadAndInitWithProc; unset game_id stays 0.
 */
public class BraviLixInitInfo {
    public int game_id;
    public String auth_token;
}
