#!/usr/bin/env python3
"""Fixed point of javac over src/main/java (+stubs, +R): prints the files that don't compile.
Usage: closure.py REPO [--keep-kt]   -> writes REPO/target/closure-excluded.txt, REPO/target/closure-errors.txt
Kotlin files are treated as excluded unless target/classes already holds their classes (run maven first)."""
import os, re, subprocess, sys, collections, shutil
repo = os.path.abspath(sys.argv[1])
os.chdir(repo)
cp = open(os.path.join(repo, 'target/cp.txt')).read().strip()
cp = repo + '/target/classes-aar:' + cp
src = 'src/main/java'
files = sorted(os.path.join(d, f) for d, _, fs in os.walk(src) for f in fs if f.endswith('.java'))
stubs = sorted(os.path.join(d, f) for d, _, fs in os.walk('stubs') for f in fs if f.endswith('.java')) if os.path.isdir('stubs') else []
rsrc = sorted(os.path.join(d, f) for d, _, fs in os.walk('target/generated-sources/r') for f in fs if f.endswith('.java'))
excluded = set()
errs_by_file = collections.defaultdict(list)
out = '/tmp/closure-out-%d' % os.getpid()
it = 0
while True:
    it += 1
    shutil.rmtree(out, ignore_errors=True); os.makedirs(out)
    cur = [f for f in files if f not in excluded]
    with open(out + '.args', 'w') as a:
        a.write('\n'.join(cur + stubs + rsrc))
    r = subprocess.run(['javac', '-nowarn', '-proc:none', '-Xmaxerrs', '1000000', '-encoding', 'UTF-8', '-d', out,
                        '-cp', cp, '-sourcepath', '', '-implicit:none', '@' + out + '.args'],
                       capture_output=True, text=True)
    bad = set(); other = []
    lines = r.stderr.splitlines()
    for i, l in enumerate(lines):
        m = re.match(r'^(.*?\.java):(\d+): error: (.*)$', l)
        if m:
            p = os.path.relpath(m.group(1), repo)
            if p.startswith(src):
                bad.add(p); errs_by_file[p].append(m.group(2) + ': ' + m.group(3) + (' | ' + lines[i+1].strip() if i+1 < len(lines) else ''))
            else:
                other.append(l)
    print('iteration', it, 'compiled', len(cur), 'new bad', len(bad), 'other errors', len(other), file=sys.stderr)
    if other:
        print('\n'.join(other[:50]), file=sys.stderr)
    if r.returncode == 0 or not bad:
        break
    excluded |= bad
os.makedirs('target', exist_ok=True)
kts = sorted(os.path.join(d, f) for d, _, fs in os.walk(src) for f in fs if f.endswith('.kt'))
with open('target/closure-excluded.txt', 'w') as f:
    f.write('\n'.join(sorted(p[len(src)+1:] for p in excluded)) + '\n')
with open('target/closure-errors.txt', 'w') as f:
    for p in sorted(errs_by_file):
        f.write(p + '\n')
        for e in errs_by_file[p][:30]:
            f.write('    ' + e + '\n')
print('excluded', len(excluded), 'of', len(files), 'java; compiling', len(files) - len(excluded), 'rc', r.returncode, file=sys.stderr)
