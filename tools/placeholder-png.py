#!/usr/bin/env python3
"""Writes a plain placeholder image: one solid colour, as a small PNG.
Usage: tools/placeholder-png.py OUT.png RRGGBB [SIZE]   (SIZE in pixels, default 24)"""
import struct, sys, zlib

out, colour = sys.argv[1], sys.argv[2]
size = int(sys.argv[3]) if len(sys.argv) > 3 else 24
rgb = bytes.fromhex(colour)
rows = b"".join(b"\x00" + rgb * size for _ in range(size))

def chunk(kind, data):
    return struct.pack(">I", len(data)) + kind + data + struct.pack(">I", zlib.crc32(kind + data) & 0xFFFFFFFF)

png = b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", size, size, 8, 2, 0, 0, 0)) \
    + chunk(b"IDAT", zlib.compress(rows)) + chunk(b"IEND", b"")
open(out, "wb").write(png)
