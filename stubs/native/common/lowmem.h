/* Stand-in helper: memory blocks whose addresses fit in 32 bits, as the device VM's
   natives hand pointers to Java in ints. Each block is its own mapping in the low
   address range (MAP_32BIT where the platform has it, else plain malloc). */
#ifndef LOWMEM_H
#define LOWMEM_H
#include <stdlib.h>
#include <stdint.h>
#include <string.h>
#include <sys/mman.h>

static void *low_alloc(size_t size) {
#ifdef MAP_32BIT
    size_t total = size + 16;
    char *p = mmap(NULL, total, PROT_READ | PROT_WRITE, MAP_PRIVATE | MAP_ANONYMOUS | MAP_32BIT, -1, 0);
    if (p == MAP_FAILED) return NULL;
    *(size_t *) p = total;
    return p + 16;
#else
    void *p = malloc(size ? size : 1);
    if (p) memset(p, 0, size);
    return p;
#endif
}

static void low_free(void *block) {
    if (block == NULL) return;
#ifdef MAP_32BIT
    char *p = (char *) block - 16;
    munmap(p, *(size_t *) p);
#else
    free(block);
#endif
}
#endif
