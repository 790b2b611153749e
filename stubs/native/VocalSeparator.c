/*
 * Plain stand-in for the native VocalSeparator library (a TensorFlow Lite vocal separation model),
 * which cannot run here. It keeps the model's interface and its one-chunk latency: readChunk(false)
 * returns the chunk written before the latest one, readChunk(true) the rest; the chunks come back
 * unseparated.
 */
#include <jni.h>
#include <stdlib.h>
#include <stdint.h>

typedef struct Chunk {
    float *data;
    jsize length;
    struct Chunk *next;
} Chunk;

typedef struct {
    Chunk *head;
    Chunk *tail;
    int count;
} Separator;

JNIEXPORT jlong JNICALL Java_com_ralvivik_separator_SoundSeparator_nativeInit(JNIEnv *env, jobject self, jobject model, jlong flex) {
    return (jlong) (intptr_t) calloc(1, sizeof(Separator));
}

JNIEXPORT void JNICALL Java_com_ralvivik_separator_SoundSeparator_nativeWriteChunk(JNIEnv *env, jobject self, jlong handle, jfloatArray pcm) {
    Separator *s = (Separator *) (intptr_t) handle;
    Chunk *c = calloc(1, sizeof(Chunk));
    c->length = (*env)->GetArrayLength(env, pcm);
    c->data = malloc(sizeof(float) * (c->length > 0 ? c->length : 1));
    (*env)->GetFloatArrayRegion(env, pcm, 0, c->length, c->data);
    if (s->tail) s->tail->next = c; else s->head = c;
    s->tail = c;
    s->count++;
}

JNIEXPORT jfloatArray JNICALL Java_com_ralvivik_separator_SoundSeparator_nativeReadChunk(JNIEnv *env, jobject self, jlong handle, jboolean last) {
    Separator *s = (Separator *) (intptr_t) handle;
    if (s->count == 0 || (!last && s->count < 2)) return NULL;
    Chunk *c = s->head;
    s->head = c->next;
    if (!s->head) s->tail = NULL;
    s->count--;
    jfloatArray out = (*env)->NewFloatArray(env, c->length);
    (*env)->SetFloatArrayRegion(env, out, 0, c->length, c->data);
    free(c->data);
    free(c);
    return out;
}

JNIEXPORT void JNICALL Java_com_ralvivik_separator_SoundSeparator_nativeDeInit(JNIEnv *env, jobject self, jlong handle) {
    Separator *s = (Separator *) (intptr_t) handle;
    while (s->head) {
        Chunk *c = s->head;
        s->head = c->next;
        free(c->data);
        free(c);
    }
    free(s);
}
