/* Stand-in for the tss_sdk anti-cheat and content-check native SDK: exports every native of
 * bravilix.jni.BraviLix and bravilix.jni.history.BraviLix. Init succeeds for a game id above 0 and
 * a non-empty auth token (history: a non-empty tss_sdk_conf). It keeps the added users; client
 * data of a known user and chat checks are answered on the next proc/Proc through the Java
 * callbacks. Text is judged against the word list below: a listed word sets msg_result_flag 1 and
 * its dirty_level, and is starred out. UnLoad forgets everything. */
#define _GNU_SOURCE
#include <jni.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

enum { OK = 0, ERR_NOT_INIT = 1, ERR_UNKNOWN_USER = 2, ERR_BAD_ARG = 3 };
enum { SEND_CUR, SEND_EX2, SEND_V3, CHAT_CUR, CHAT_V2 };

static const struct { const char *word; int level; } dirty_words[] = {
	{ "damn", 1 }, { "idiot", 2 }, { "bastard", 3 },
};

typedef struct pending { int kind; jobject input; struct pending *next; } pending_t;

typedef struct {
	pthread_mutex_t lock;
	int inited;
	char **users;
	int user_count;
	pending_t *head, *tail;
} sdk_state;

static sdk_state cur_state = { PTHREAD_MUTEX_INITIALIZER };
static sdk_state hist_state = { PTHREAD_MUTEX_INITIALIZER };

/* ---------- field helpers ---------- */

static jobject get_obj(JNIEnv *env, jobject obj, const char *name, const char *sig) {
	return (*env)->GetObjectField(env, obj, (*env)->GetFieldID(env, (*env)->GetObjectClass(env, obj), name, sig));
}

static void set_obj(JNIEnv *env, jobject obj, const char *name, const char *sig, jobject value) {
	(*env)->SetObjectField(env, obj, (*env)->GetFieldID(env, (*env)->GetObjectClass(env, obj), name, sig), value);
}

static jint get_int(JNIEnv *env, jobject obj, const char *name) {
	return (*env)->GetIntField(env, obj, (*env)->GetFieldID(env, (*env)->GetObjectClass(env, obj), name, "I"));
}

static void set_int(JNIEnv *env, jobject obj, const char *name, jint value) {
	(*env)->SetIntField(env, obj, (*env)->GetFieldID(env, (*env)->GetObjectClass(env, obj), name, "I"), value);
}

static jlong get_long(JNIEnv *env, jobject obj, const char *name) {
	return (*env)->GetLongField(env, obj, (*env)->GetFieldID(env, (*env)->GetObjectClass(env, obj), name, "J"));
}

static void set_long(JNIEnv *env, jobject obj, const char *name, jlong value) {
	(*env)->SetLongField(env, obj, (*env)->GetFieldID(env, (*env)->GetObjectClass(env, obj), name, "J"), value);
}

/* A malloc'd copy of a String field, or NULL when the field is null. */
static char *get_string(JNIEnv *env, jobject obj, const char *name) {
	jstring str = get_obj(env, obj, name, "Ljava/lang/String;");
	if (str == NULL) {
		return NULL;
	}
	const char *chars = (*env)->GetStringUTFChars(env, str, NULL);
	char *copy = strdup(chars);
	(*env)->ReleaseStringUTFChars(env, str, chars);
	return copy;
}

/* A malloc'd, NUL-ended copy of the account bytes of a current-API record's account_info. */
static char *get_account(JNIEnv *env, jobject record) {
	jobject account_info = get_obj(env, record, "account_info", "Lbravilix/jni/BraviLixAccountInfo;");
	if (account_info == NULL) {
		return NULL;
	}
	jobject account_id = get_obj(env, account_info, "account_id", "Lbravilix/jni/BraviLixAccountId;");
	jbyteArray bytes = account_id == NULL ? NULL : get_obj(env, account_id, "account", "[B");
	if (bytes == NULL) {
		return NULL;
	}
	jsize len = (*env)->GetArrayLength(env, bytes);
	char *account = calloc(len + 1, 1);
	(*env)->GetByteArrayRegion(env, bytes, 0, len, (jbyte *) account);
	return account;
}

static jobject new_object(JNIEnv *env, const char *class_name) {
	jclass cls = (*env)->FindClass(env, class_name);
	return (*env)->NewObject(env, cls, (*env)->GetMethodID(env, cls, "<init>", "()V"));
}

static jbyteArray bytes_or_empty(JNIEnv *env, jbyteArray bytes) {
	return bytes != NULL ? bytes : (*env)->NewByteArray(env, 0);
}

/* ---------- state ---------- */

static int find_user(sdk_state *st, const char *key) {
	for (int i = 0; i < st->user_count; i++) {
		if (strcmp(st->users[i], key) == 0) {
			return i;
		}
	}
	return -1;
}

/* Takes ownership of key. */
static int add_user(sdk_state *st, char *key) {
	if (key == NULL) {
		return ERR_BAD_ARG;
	}
	pthread_mutex_lock(&st->lock);
	int ret = OK;
	if (!st->inited) {
		ret = ERR_NOT_INIT;
		free(key);
	} else if (find_user(st, key) >= 0) {
		free(key);
	} else {
		st->users = realloc(st->users, sizeof(char *) * (st->user_count + 1));
		st->users[st->user_count++] = key;
	}
	pthread_mutex_unlock(&st->lock);
	return ret;
}

/* Frees key. */
static int del_user(sdk_state *st, char *key) {
	if (key == NULL) {
		return ERR_BAD_ARG;
	}
	pthread_mutex_lock(&st->lock);
	int ret = !st->inited ? ERR_NOT_INIT : OK;
	int index = find_user(st, key);
	if (ret == OK && index < 0) {
		ret = ERR_UNKNOWN_USER;
	} else if (ret == OK) {
		free(st->users[index]);
		st->users[index] = st->users[--st->user_count];
	}
	pthread_mutex_unlock(&st->lock);
	free(key);
	return ret;
}

/* Queues input for the next proc; with a user key, only for a known user. Frees key. */
static int queue_pending(JNIEnv *env, sdk_state *st, int kind, jobject input, char *key, int need_user) {
	if (need_user && key == NULL) {
		return ERR_BAD_ARG;
	}
	pthread_mutex_lock(&st->lock);
	int ret = !st->inited ? ERR_NOT_INIT : OK;
	if (ret == OK && need_user && find_user(st, key) < 0) {
		ret = ERR_UNKNOWN_USER;
	}
	if (ret == OK) {
		pending_t *p = calloc(1, sizeof(pending_t));
		p->kind = kind;
		p->input = (*env)->NewGlobalRef(env, input);
		if (st->tail) {
			st->tail->next = p;
		} else {
			st->head = p;
		}
		st->tail = p;
	}
	pthread_mutex_unlock(&st->lock);
	free(key);
	return ret;
}

static pending_t *take_pending(sdk_state *st) {
	pthread_mutex_lock(&st->lock);
	pending_t *list = st->head;
	st->head = st->tail = NULL;
	pthread_mutex_unlock(&st->lock);
	return list;
}

static int init_state(sdk_state *st, int ok) {
	pthread_mutex_lock(&st->lock);
	st->inited = ok;
	pthread_mutex_unlock(&st->lock);
	return ok ? OK : ERR_BAD_ARG;
}

static int check_inited(sdk_state *st) {
	pthread_mutex_lock(&st->lock);
	int ret = st->inited ? OK : ERR_NOT_INIT;
	pthread_mutex_unlock(&st->lock);
	return ret;
}

static void unload_state(JNIEnv *env, sdk_state *st) {
	pending_t *list = take_pending(st);
	while (list) {
		pending_t *next = list->next;
		(*env)->DeleteGlobalRef(env, list->input);
		free(list);
		list = next;
	}
	pthread_mutex_lock(&st->lock);
	for (int i = 0; i < st->user_count; i++) {
		free(st->users[i]);
	}
	free(st->users);
	st->users = NULL;
	st->user_count = 0;
	st->inited = 0;
	pthread_mutex_unlock(&st->lock);
}

/* ---------- judge ---------- */

/* Stars out every listed word in text (case-insensitive); returns the highest level found, 0 for clean text. */
static int judge_text(char *text) {
	int level = 0;
	for (size_t i = 0; text != NULL && i < sizeof(dirty_words) / sizeof(dirty_words[0]); i++) {
		char *hit;
		while ((hit = strcasestr(text, dirty_words[i].word)) != NULL) {
			memset(hit, '*', strlen(dirty_words[i].word));
			level = level > dirty_words[i].level ? level : dirty_words[i].level;
		}
	}
	return level;
}

/* Judges the msg of a name record in place; with if_replace 1 the starred name replaces msg. */
static jint judge_name(JNIEnv *env, jobject name_info) {
	char *msg = get_string(env, name_info, "msg");
	if (msg == NULL) {
		return ERR_BAD_ARG;
	}
	int level = judge_text(msg);
	set_int(env, name_info, "msg_result_flag", level > 0 ? 1 : 0);
	set_int(env, name_info, "dirty_level", level);
	if (level > 0 && get_int(env, name_info, "if_replace") == 1) {
		set_obj(env, name_info, "msg", "Ljava/lang/String;", (*env)->NewStringUTF(env, msg));
	}
	free(msg);
	return OK;
}

/* Fills the flag, level, judged msg and callback data of a chat result from the chat input. */
static void fill_chat_result(JNIEnv *env, jobject result, jobject input) {
	char *msg = get_string(env, input, "msg");
	int level = judge_text(msg);
	set_int(env, result, "msg_result_flag", level > 0 ? 1 : 0);
	set_int(env, result, "dirty_level", level);
	set_obj(env, result, "msg", "Ljava/lang/String;", msg ? (*env)->NewStringUTF(env, msg) : NULL);
	set_obj(env, result, "callback_data", "[B", bytes_or_empty(env, get_obj(env, input, "callback_data", "[B")));
	free(msg);
}

/* The SDK's own copy of a record's account info, with an empty reserve_buf where none was set. */
static jobject copy_account_info(JNIEnv *env, jobject record) {
	jobject from = get_obj(env, record, "account_info", "Lbravilix/jni/BraviLixAccountInfo;");
	jobject to = new_object(env, "bravilix/jni/BraviLixAccountInfo");
	set_obj(env, to, "account_id", "Lbravilix/jni/BraviLixAccountId;", get_obj(env, from, "account_id", "Lbravilix/jni/BraviLixAccountId;"));
	set_int(env, to, "plat_id", get_int(env, from, "plat_id"));
	set_int(env, to, "game_id", get_int(env, from, "game_id"));
	set_int(env, to, "world_id", get_int(env, from, "world_id"));
	set_int(env, to, "channel_id", get_int(env, from, "channel_id"));
	set_long(env, to, "role_id", get_long(env, from, "role_id"));
	set_obj(env, to, "reserve_buf", "[B", bytes_or_empty(env, get_obj(env, from, "reserve_buf", "[B")));
	return to;
}

static void copy_history_ids(JNIEnv *env, jobject to, jobject from, int with_world_role) {
	set_int(env, to, "platid", get_int(env, from, "platid"));
	set_obj(env, to, "openid", "Ljava/lang/String;", get_obj(env, from, "openid", "Ljava/lang/String;"));
	if (with_world_role) {
		set_long(env, to, "world_id", get_long(env, from, "world_id"));
		set_long(env, to, "role_id", get_long(env, from, "role_id"));
	}
}

static void call_back(JNIEnv *env, jobject self, const char *method, const char *arg_class, jobject arg) {
	char sig[128];
	snprintf(sig, sizeof(sig), "(L%s;)I", arg_class);
	(*env)->CallIntMethod(env, self, (*env)->GetMethodID(env, (*env)->GetObjectClass(env, self), method, sig), arg);
	if ((*env)->ExceptionCheck(env)) {
		(*env)->ExceptionDescribe(env);
		(*env)->ExceptionClear(env);
	}
}

/* Answers every queued input through the callbacks of self. */
static void proc_state(JNIEnv *env, sdk_state *st, jobject self) {
	pending_t *list = take_pending(st);
	while (list) {
		jobject in = list->input;
		jobject out;
		switch (list->kind) {
		case SEND_CUR:
			out = new_object(env, "bravilix/jni/BraviLixAntiSendDataInfo");
			set_obj(env, out, "account_info", "Lbravilix/jni/BraviLixAccountInfo;", copy_account_info(env, in));
			break;
		case SEND_EX2:
			out = new_object(env, "bravilix/jni/history/BraviLixAntiSendDataInfoEx2");
			copy_history_ids(env, out, in, 0);
			break;
		case SEND_V3:
			out = new_object(env, "bravilix/jni/history/BraviLixAntiSendDataInfoV3");
			copy_history_ids(env, out, in, 1);
			break;
		case CHAT_CUR:
			out = new_object(env, "bravilix/jni/BraviLixUicChatJudgeResultInfo");
			set_obj(env, out, "account_info", "Lbravilix/jni/BraviLixAccountInfo;", copy_account_info(env, in));
			fill_chat_result(env, out, in);
			call_back(env, self, "UicOnChatJudgeResult", "bravilix/jni/BraviLixUicChatJudgeResultInfo", out);
			break;
		default:
			out = new_object(env, "bravilix/jni/history/BraviLixUicChatJudgeResultInfoV2");
			copy_history_ids(env, out, in, 1);
			fill_chat_result(env, out, in);
			call_back(env, self, "UicOnChatJudgeResultV2", "bravilix/jni/history/BraviLixUicChatJudgeResultInfoV2", out);
			break;
		}
		if (list->kind <= SEND_V3) {
			set_obj(env, out, "anti_data", "[B", bytes_or_empty(env, get_obj(env, in, "anti_data", "[B")));
			set_obj(env, out, "user_ext_data", "[B", bytes_or_empty(env, get_obj(env, in, "user_ext_data", "[B")));
			if (list->kind == SEND_CUR) {
				call_back(env, self, "AntiSendDataToClient", "bravilix/jni/BraviLixAntiSendDataInfo", out);
			} else if (list->kind == SEND_EX2) {
				call_back(env, self, "AntiSendDataToClientEx2", "bravilix/jni/history/BraviLixAntiSendDataInfoEx2", out);
			} else {
				call_back(env, self, "AntiSendDataToClientV3", "bravilix/jni/history/BraviLixAntiSendDataInfoV3", out);
			}
		}
		(*env)->DeleteLocalRef(env, out);
		(*env)->DeleteGlobalRef(env, in);
		pending_t *next = list->next;
		free(list);
		list = next;
	}
}

/* ---------- bravilix.jni.BraviLix ---------- */

JNIEXPORT jint JNICALL Java_bravilix_jni_BraviLix_LoadAndInitWithProc(JNIEnv *env, jobject self, jobject init_info, jobject access_info) {
	char *token = init_info ? get_string(env, init_info, "auth_token") : NULL;
	int ok = init_info != NULL && get_int(env, init_info, "game_id") > 0 && token != NULL && token[0] != '\0';
	free(token);
	return init_state(&cur_state, ok);
}

JNIEXPORT void JNICALL Java_bravilix_jni_BraviLix_UnLoad(JNIEnv *env, jobject self) {
	unload_state(env, &cur_state);
}

JNIEXPORT jint JNICALL Java_bravilix_jni_BraviLix_AntiInterfInit(JNIEnv *env, jobject self) {
	return check_inited(&cur_state);
}

JNIEXPORT jint JNICALL Java_bravilix_jni_BraviLix_UicInterfInit(JNIEnv *env, jobject self) {
	return check_inited(&cur_state);
}

JNIEXPORT jint JNICALL Java_bravilix_jni_BraviLix_AntiAddUser(JNIEnv *env, jobject self, jobject info) {
	return add_user(&cur_state, get_account(env, info));
}

/* A tick of a known user is accepted. */
JNIEXPORT jint JNICALL Java_bravilix_jni_BraviLix_AntiTickUser(JNIEnv *env, jobject self, jobject info) {
	char *key = get_account(env, info);
	if (key == NULL) {
		return ERR_BAD_ARG;
	}
	pthread_mutex_lock(&cur_state.lock);
	int ret = !cur_state.inited ? ERR_NOT_INIT : find_user(&cur_state, key) < 0 ? ERR_UNKNOWN_USER : OK;
	pthread_mutex_unlock(&cur_state.lock);
	free(key);
	return ret;
}

JNIEXPORT jint JNICALL Java_bravilix_jni_BraviLix_AntiDelUser(JNIEnv *env, jobject self, jobject info) {
	return del_user(&cur_state, get_account(env, info));
}

JNIEXPORT jint JNICALL Java_bravilix_jni_BraviLix_AntiRecvDataFromClient(JNIEnv *env, jobject self, jobject info) {
	return queue_pending(env, &cur_state, SEND_CUR, info, get_account(env, info), 1);
}

JNIEXPORT jint JNICALL Java_bravilix_jni_BraviLix_UicJudgeUserInputName(JNIEnv *env, jobject self, jobject info) {
	return check_inited(&cur_state) == OK ? judge_name(env, info) : ERR_NOT_INIT;
}

JNIEXPORT jint JNICALL Java_bravilix_jni_BraviLix_UicJudgeUserInputChat(JNIEnv *env, jobject self, jobject info) {
	return queue_pending(env, &cur_state, CHAT_CUR, info, NULL, 0);
}

JNIEXPORT void JNICALL Java_bravilix_jni_BraviLix_proc(JNIEnv *env, jobject self) {
	proc_state(env, &cur_state, self);
}

/* ---------- bravilix.jni.history.BraviLix ---------- */

JNIEXPORT jint JNICALL Java_bravilix_jni_history_BraviLix_Init(JNIEnv *env, jobject self, jobject init_info) {
	char *conf = init_info ? get_string(env, init_info, "tss_sdk_conf") : NULL;
	int ok = conf != NULL && conf[0] != '\0';
	free(conf);
	return init_state(&hist_state, ok);
}

JNIEXPORT void JNICALL Java_bravilix_jni_history_BraviLix_Proc(JNIEnv *env, jobject self) {
	proc_state(env, &hist_state, self);
}

JNIEXPORT void JNICALL Java_bravilix_jni_history_BraviLix_UnLoad(JNIEnv *env, jobject self) {
	unload_state(env, &hist_state);
}

JNIEXPORT jint JNICALL Java_bravilix_jni_history_BraviLix_AntiInterfInitEx2(JNIEnv *env, jobject self) {
	return check_inited(&hist_state);
}

JNIEXPORT jint JNICALL Java_bravilix_jni_history_BraviLix_AntiInterfInitV3(JNIEnv *env, jobject self) {
	return check_inited(&hist_state);
}

JNIEXPORT jint JNICALL Java_bravilix_jni_history_BraviLix_UicInterfInitV2(JNIEnv *env, jobject self) {
	return check_inited(&hist_state);
}

JNIEXPORT jint JNICALL Java_bravilix_jni_history_BraviLix_AntiAddUserEx2(JNIEnv *env, jobject self, jobject info) {
	return add_user(&hist_state, get_string(env, info, "openid"));
}

JNIEXPORT jint JNICALL Java_bravilix_jni_history_BraviLix_AntiAddUserV3(JNIEnv *env, jobject self, jobject info) {
	return add_user(&hist_state, get_string(env, info, "openid"));
}

JNIEXPORT jint JNICALL Java_bravilix_jni_history_BraviLix_AntiDelUserEx2(JNIEnv *env, jobject self, jobject info) {
	return del_user(&hist_state, get_string(env, info, "openid"));
}

JNIEXPORT jint JNICALL Java_bravilix_jni_history_BraviLix_AntiDelUserV3(JNIEnv *env, jobject self, jobject info) {
	return del_user(&hist_state, get_string(env, info, "openid"));
}

JNIEXPORT jint JNICALL Java_bravilix_jni_history_BraviLix_AntiRecvDataFromClientEx2(JNIEnv *env, jobject self, jobject info) {
	return queue_pending(env, &hist_state, SEND_EX2, info, get_string(env, info, "openid"), 1);
}

JNIEXPORT jint JNICALL Java_bravilix_jni_history_BraviLix_AntiRecvDataFromClientV3(JNIEnv *env, jobject self, jobject info) {
	return queue_pending(env, &hist_state, SEND_V3, info, get_string(env, info, "openid"), 1);
}

JNIEXPORT jint JNICALL Java_bravilix_jni_history_BraviLix_UicJudgeUserInputChatV2(JNIEnv *env, jobject self, jobject info) {
	return queue_pending(env, &hist_state, CHAT_V2, info, NULL, 0);
}

JNIEXPORT jint JNICALL Java_bravilix_jni_history_BraviLix_UicJudgeUserInputNameV2(JNIEnv *env, jobject self, jobject info) {
	return check_inited(&hist_state) == OK ? judge_name(env, info) : ERR_NOT_INIT;
}
