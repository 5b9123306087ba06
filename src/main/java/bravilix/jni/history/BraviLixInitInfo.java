package bravilix.jni.history;

/**
 * Argument to Init; unset fields stay 0 and null by Java default.
 */
public class BraviLixInitInfo {
	public int unique_instance_id;	//本进程实例的id
	public String tss_sdk_conf;		// SDK 配置内容
}
