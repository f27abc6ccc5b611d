#!/usr/bin/env python3
"""setexcl.py REPO LISTFILE : writes the pom's NOT-YET-COMPILING list from LISTFILE (paths under src/main/java).
   setexcl.py REPO --remove path... : drops entries.   setexcl.py REPO --show : prints the list."""
import sys, re, os
repo = sys.argv[1]; pom = os.path.join(repo, 'pom.xml')
s = open(pom).read()
m = re.search(r'( *)<!-- NOT-YET-COMPILING:BEGIN -->\n(.*?)\1<!-- NOT-YET-COMPILING:END -->', s, re.S)
ind = m.group(1)
cur = re.findall(r'<exclude name="([^"]+)"/>', m.group(2))
if sys.argv[2] == '--show':
    print('\n'.join(cur)); sys.exit()
if sys.argv[2] == '--remove':
    new = [c for c in cur if c not in set(sys.argv[3:])]
else:
    new = sorted(set(l.strip() for l in open(sys.argv[2]) if l.strip()))
    gained = set(new) - set(cur)
    if cur and gained:
        print('refusing: the list only shrinks; would add', sorted(gained)[:20]); sys.exit(1)
body = ''.join('%s<exclude name="%s"/>\n' % (ind, p) for p in sorted(new))
s = s[:m.start()] + ind + '<!-- NOT-YET-COMPILING:BEGIN -->\n' + body + ind + '<!-- NOT-YET-COMPILING:END -->' + s[m.end():]
open(pom, 'w').write(s)
print('list:', len(cur), '->', len(new))
