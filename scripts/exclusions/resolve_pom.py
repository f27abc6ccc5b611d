#!/usr/bin/env python3
"""During a conflicted merge in the cwd repo: merges pom.xml with its NOT-YET-COMPILING list
taken 3-way: a path stays excluded if both sides still exclude it, or one side added it (a draft)."""
import re, subprocess, sys, tempfile, os
R = re.compile(r'( *)<!-- NOT-YET-COMPILING:BEGIN -->\n(.*?)\1<!-- NOT-YET-COMPILING:END -->', re.S)
def show(n):
    return subprocess.run(['git', 'show', ':%d:pom.xml' % n], capture_output=True, text=True).stdout
texts = {n: show(n) for n in (1, 2, 3)}
lists = {}; stripped = {}
for n, t in texts.items():
    m = R.search(t)
    lists[n] = set(re.findall(r'<exclude name="([^"]+)"/>', m.group(2)))
    stripped[n] = t[:m.start()] + m.group(1) + '@@LIST@@' + t[m.end():]
d = tempfile.mkdtemp()
for n in (1, 2, 3):
    open(os.path.join(d, str(n)), 'w').write(stripped[n])
r = subprocess.run(['git', 'merge-file', '-p', os.path.join(d, '2'), os.path.join(d, '1'), os.path.join(d, '3')], capture_output=True, text=True)
if r.returncode != 0:
    print('pom.xml: conflicts outside the list; fix by hand'); open('pom.xml', 'w').write(r.stdout); sys.exit(1)
merged = r.stdout
ind = re.search(r'( *)@@LIST@@', merged).group(1)
lst = sorted((lists[2] & lists[3]) | (lists[2] - lists[1]) | (lists[3] - lists[1]))  # 3-way: drafts added on one side stay
body = ind + '<!-- NOT-YET-COMPILING:BEGIN -->\n' + ''.join('%s<exclude name="%s"/>\n' % (ind, p) for p in lst) + ind + '<!-- NOT-YET-COMPILING:END -->'
merged = merged.replace(ind + '@@LIST@@', body)
open('pom.xml', 'w').write(merged)
subprocess.check_call(['git', 'add', 'pom.xml'])
print('pom.xml merged; list', len(lists[2]), '&', len(lists[3]), '->', len(lst))
