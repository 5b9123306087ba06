package bravilix.jni.history;

/**
 * Input and result fields share this object: msg and door_level sit beside dirty_level and
 * msg_result_flag.
 */
public class BraviLixUicNameUserInputInfoV2 {
	public String msg;			//名称
	public int msg_result_flag;		
	public int dirty_level;	//返回敏感词等级
	public int door_level;	//敏感 脏话 过滤门限
	
	public int if_replace;	//是否替换
}
