/*
 * Keeps fragments in one last-in-first-out stack held in a static field, so every FragmentStack
 * instance, including the one from getInstance, reads and changes the same contents.
 */
package app.editor.helper;

import androidx.fragment.app.Fragment;

import java.util.Stack;

public class FragmentStack {

    public static Stack<Fragment> fragmentStack = new Stack<>();
    public static FragmentStack instance = new FragmentStack();

    public static FragmentStack getInstance(){
        return instance;
    }

    public void push(Fragment fragment){
        fragmentStack.push(fragment);
    }

    public int size(){
        return fragmentStack.size();
    }

    public Stack getStack(){
        return fragmentStack;
    }

    public Fragment pop(){
        if (fragmentStack == null){
            return null;
        }
        // Checking the size first makes pop on an empty stack return null rather than throw
        // EmptyStackException.
        if (fragmentStack.size() > 0){
            return fragmentStack.pop();
        }
        return null;
    }

    public void clear(){
        fragmentStack.clear();
    }
}
