/* Stand-in helper: memory blocks whose addresses fit in 31 bits, as the device VM's natives
   hand pointers to Java in ints. Each block is its own mapping in the low address range
   (MAP_32BIT where the platform has it, else mappings asked for at low addresses). */
#ifndef LOWMEM_H
#define LOWMEM_H
#include <stdlib.h>
#include <stdint.h>
#include <string.h>
#include <sys/mman.h>

#define LOWMEM_LIMIT ((uintptr_t) 0x7fffffff)

static void *low_alloc(size_t size) {
    size_t total = size + 16;
    char *p;
#ifdef MAP_32BIT
    p = mmap(NULL, total, PROT_READ | PROT_WRITE, MAP_PRIVATE | MAP_ANONYMOUS | MAP_32BIT, -1, 0);
    if (p == MAP_FAILED) return NULL;
#else
    static uintptr_t hint = 0x10000000;
    p = NULL;
    for (int tries = 0; tries < 256 && !p; tries++) {
        char *q = mmap((void *) hint, total, PROT_READ | PROT_WRITE, MAP_PRIVATE | MAP_ANONYMOUS, -1, 0);
        if (q == MAP_FAILED) return NULL;
        if ((uintptr_t) q + total <= LOWMEM_LIMIT) p = q;
        else munmap(q, total);
        hint = (p ? (uintptr_t) p + total : hint) + 0x100000;
        if (hint + total > LOWMEM_LIMIT) hint = 0x10000000;
    }
    if (!p) return NULL;
#endif
    *(size_t *) p = total;
    return p + 16;
}

static void low_free(void *block) {
    if (block == NULL) return;
    char *p = (char *) block - 16;
    munmap(p, *(size_t *) p);
}
#endif
