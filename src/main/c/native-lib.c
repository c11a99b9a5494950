/* native-lib: the API credentials that ApiBus, ApiTram and ApiCercanias read, Base64-encoded.
 * These are placeholders, not real keys: the local replacement server only checks that they are sent. */
#include <jni.h>

#define CREDENCIAL(clase, metodo, valor) \
    JNIEXPORT jstring JNICALL Java_com_solberex_transportebcn_apitiempo_##clase##_##metodo(JNIEnv *env, jclass cls) { \
        return (*env)->NewStringUTF(env, valor); \
    }

CREDENCIAL(apibus_ApiBus, getId, "YnVzLWlk")              /* bus-id */
CREDENCIAL(apibus_ApiBus, getKey, "YnVzLWtleQ==")         /* bus-key */
CREDENCIAL(apitram_ApiTram, getId, "dHJhbS1pZA==")        /* tram-id */
CREDENCIAL(apitram_ApiTram, getKey, "dHJhbS1rZXk=")       /* tram-key */
CREDENCIAL(apicercanias_ApiCercanias, getU, "Y2VyY2FuaWFzLXU=") /* cercanias-u */
CREDENCIAL(apicercanias_ApiCercanias, getP, "Y2VyY2FuaWFzLXA=") /* cercanias-p */
