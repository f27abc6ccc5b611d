#!/usr/bin/env python3
"""bringin.py [REPO]  (default: cwd's git top)
Brings every first-commit Java file that now compiles into the build: runs the javac fixed point
(closure.py) over src/main/java + stubs + R, then shrinks the pom's NOT-YET-COMPILING list to the
files that still fail. Kotlin files on the list stay on it (try them by hand with maven).
Needs a prior `mvn -B -ntp -o generate-sources` (R, AAR classes) in REPO. Prints regressions:
files NOT on the list that no longer compile (fix those before committing).
Errors per file: REPO/target/closure-errors.txt"""
import os, subprocess, sys, re
repo = os.path.abspath(sys.argv[1] if len(sys.argv) > 1 else subprocess.check_output(['git','rev-parse','--show-toplevel'],text=True).strip())
os.chdir(repo)
if not os.path.exists('target/cp.txt'):
    subprocess.check_call('mvn -B -ntp -o -q dependency:build-classpath -Dmdep.outputFile=target/cp.txt', shell=True)
if not os.path.isdir('target/classes-aar'):
    os.makedirs('target/classes-aar')
    subprocess.call('for j in target/aars/main/*/classes.jar target/aars/main/*/libs/*.jar; do unzip -qo "$j" -d target/classes-aar; done', shell=True)
subprocess.check_call([sys.executable, os.path.join(os.path.dirname(os.path.abspath(__file__)), 'closure.py'), repo])
now_bad = set(l.strip() for l in open('target/closure-excluded.txt') if l.strip())
cur = subprocess.check_output([sys.executable, os.path.join(os.path.dirname(os.path.abspath(__file__)), 'setexcl.py'), repo, '--show'], text=True).split()
curset = set(cur)
regress = sorted(now_bad - curset)
if regress:
    print('REGRESSIONS (in the build, but fail now):'); print('\n'.join('  ' + r for r in regress))
new = sorted((now_bad & curset) | set(c for c in cur if c.endswith('.kt')))
gone = sorted(curset - set(new))
open('target/newlist.txt','w').write('\n'.join(new) + '\n')
subprocess.check_call([sys.executable, os.path.join(os.path.dirname(os.path.abspath(__file__)), 'setexcl.py'), repo, 'target/newlist.txt'])
print('brought in %d files:' % len(gone)); print('\n'.join('  ' + g for g in gone))
