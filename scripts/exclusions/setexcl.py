#!/usr/bin/env python3
"""setexcl.py REPO LISTFILE : writes the pom's NOT-YET-COMPILING list from LISTFILE (paths under src/main/java).
   setexcl.py REPO --remove path... : drops entries.   setexcl.py REPO --show : prints the list.
   setexcl.py REPO --add-draft path... : puts NEW files (not in the first commit) on the list as drafts.
   setexcl.py REPO --drafts : prints the drafts on the list."""
import sys, re, os, subprocess
def first_commit_files():
    first = subprocess.check_output(['git', '-C', repo, 'rev-list', '--max-parents=0', 'HEAD'], text=True).split()[0]
    out = subprocess.check_output(['git', '-C', repo, 'ls-tree', '-r', '--name-only', first, 'src/main/java/'], text=True)
    return set(l[len('src/main/java/'):] for l in out.split())
repo = sys.argv[1]; pom = os.path.join(repo, 'pom.xml')
s = open(pom).read()
m = re.search(r'( *)<!-- NOT-YET-COMPILING:BEGIN -->\n(.*?)\1<!-- NOT-YET-COMPILING:END -->', s, re.S)
ind = m.group(1)
cur = re.findall(r'<exclude name="([^"]+)"/>', m.group(2))
if sys.argv[2] == '--show':
    print('\n'.join(cur)); sys.exit()
if sys.argv[2] == '--drafts':
    fc = first_commit_files(); print('\n'.join(c for c in cur if c not in fc)); sys.exit()
if sys.argv[2] == '--add-draft':
    fc = first_commit_files(); add = [p.split('src/main/java/')[-1] for p in sys.argv[3:]]
    bad = [p for p in add if p in fc or not os.path.exists(os.path.join(repo, 'src/main/java', p))]
    if bad:
        print('refusing: first-commit or absent files can not be drafts:', bad); sys.exit(1)
    new = sorted(set(cur) | set(add))
elif sys.argv[2] == '--remove':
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
