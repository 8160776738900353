/* Stand-in for the device VM's profiler library (j9prf): the user event native of
   com.ibm.ive.profiler.runtime.TargetProfiling (see ../common/userevents.h). */
#include "../common/userevents.h"

JNIEXPORT void JNICALL Java_com_ibm_ive_profiler_runtime_TargetProfiling_profUserEvent(JNIEnv *env, jclass c, jint event) {
    record_user_event(env, event);
}
